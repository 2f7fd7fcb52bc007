/*
 * Defines the view, model and presenter roles of the home channel list. The presenter asks the
 * model for channels and their tracks through result callbacks. It drives a view that shows the
 * list and redraws single rows by position.
 */
package com.ximalaya.ting.android.car.business.module.home.main.contract;

import com.ximalaya.ting.android.car.base.LoadCallback;
import com.ximalaya.ting.android.car.base.RefreshCallback;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.business.model.OneKeyListenChannelWrapper;
import com.ximalaya.ting.android.car.carbusiness.reqeust.bean.OneKeyListenChannelList;
import com.ximalaya.ting.android.car.framework.presenter.BaseFragmentPresenter;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public interface ChannelListContract {

    interface ChannelListBaseView extends RefreshCallback {

        boolean isChannelListEmpty();

        /**
         * The list counts as still loading while no channel is shown.
         */
        default boolean isLoading() {
            // Callers that show a loading or error state only on an empty list therefore leave an
            // already shown list in place.
            return isChannelListEmpty();
        }

    }

    interface ChannelListModel extends LoadCallback {

        /**
         * The result arrives asynchronously, and the implementation may filter the channels before
         * handing them on.
         */
        void loadChannels(ResultCallback<OneKeyListenChannelList<OneKeyListenChannelWrapper>> callback);

        void loadTracks(long id, ResultCallback<CommonTrackList<Track>> callback);
    }

    interface ChannelListView extends ChannelListBaseView {
        void showChannels(List<OneKeyListenChannelWrapper> lists);

        List<OneKeyListenChannelWrapper> getChannels();

        /**
         * The position is an index into the list returned by getChannels.
         */
        void notifyItemChanged(int changedPosition);
    }

    /**
     * Binds any channel list view to a ChannelListModel, so concrete presenters differ only in
     * their view type.
     */
    abstract class ChannelListPresenterBase<V extends ChannelListBaseView> extends BaseFragmentPresenter<V, ChannelListModel> {

    }

    abstract class ChannelListPresenter extends ChannelListPresenterBase<ChannelListView> {

        public abstract void onChannelClick(OneKeyListenChannelWrapper channel);
    }

}
