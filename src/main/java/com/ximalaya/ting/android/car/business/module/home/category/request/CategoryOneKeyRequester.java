/*
 * Fetches data for the category page: the one-key category list, full details for tracks in the
 * play history, and guess-you-like recommendations. Each method makes one remote AlbumApi call and
 * forwards the result to the callback when EmptyUtil.isNotEmpty(callback) holds. Unlike the other
 * requesters, these methods receive the callback directly rather than through a Reference. The
 * login state, read through a service looked up once, decides whether history ids are sent.
 */
package com.ximalaya.ting.android.car.business.module.home.category.request;

import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.ResultCallback;
import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryPageContract;
import com.ximalaya.ting.android.car.carbusiness.module.ModuleRegistry;
import com.ximalaya.ting.android.car.carbusiness.module.history.PlayHistoryStore;
import com.ximalaya.ting.android.car.carbusiness.module.user.LoginService;
import com.ximalaya.ting.android.car.carbusiness.reqeust.remote.AlbumApi;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryOneKey;
import com.ximalaya.ting.android.car.opensdk.model.recommend.IOTRecommendGuessLike;
import com.ximalaya.ting.android.car.opensdk.model.track.IOTTrackFull;

import java.util.Arrays;
import java.util.List;

public class CategoryOneKeyRequester implements CategoryPageContract.CategoryPageModel {

    /**
     * Looked up from ModuleRegistry once, when this requester is created.
     */
    private LoginService userService = ModuleRegistry.get(LoginService.class);

    @Override
    public void loadOneKeyCategories(ResultCallback<List<IotCategoryOneKey>> callback) {
        AlbumApi.fetchOneKeyCategories(new ResultCallback<IotCategoryOneKey[]>() {
            @Override
            public void onSuccess(IotCategoryOneKey[] iotCategoryOneKeys) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    // Arrays.asList gives a fixed-size list backed by the array, so callers cannot
                    // add or remove entries.
                    callback.onSuccess(Arrays.asList(iotCategoryOneKeys));
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(ErrorResponse);
                }
            }
        });
    }

    @Override
    public void loadHistoryTracks(int openType, ResultCallback<List<IOTTrackFull>> callback) {
        // Ids come in the order the history store returns them.
        List<Long> historyTrackIds = PlayHistoryStore.getInstance().getPlayedTrackIds();
        StringBuilder builder = new StringBuilder();
        // Only guests send local history ids; a logged-in user, or an empty history, sends an
        // empty string. Example: ids [11, 22, 33] become "11,22,33".
        if(!userService.isLogin()) {
            //游客
            for(int i = 0; i<historyTrackIds.size(); i++){
                // The last id is written without a trailing comma.
                if (i == historyTrackIds.size() - 1){
                    builder.append(historyTrackIds.get(i));
                } else {
                    builder.append(historyTrackIds.get(i)).append(",");
                }
            }
        }
        // openType is passed through unchanged along with the id string.
        AlbumApi.fetchTracksByIds(openType, builder.toString() ,new ResultCallback<List<IOTTrackFull>>() {
            @Override
            public void onSuccess(List<IOTTrackFull> iotTrackFulls) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(iotTrackFulls);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(ErrorResponse);
                }
            }
        });
    }

    @Override
    public void loadRecommendGuessLike(ResultCallback<List<IOTRecommendGuessLike>> callback) {
        // Recommendations need no input here; the list is forwarded as received.
        AlbumApi.fetchRecommendGuessLike(new ResultCallback<List<IOTRecommendGuessLike>>() {
            @Override
            public void onSuccess(List<IOTRecommendGuessLike> iotRecommendGuessLike) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onSuccess(iotRecommendGuessLike);
                }
            }

            @Override
            public void onError(ErrorResponse ErrorResponse) {
                if (EmptyUtil.isNotEmpty(callback)) {
                    callback.onError(ErrorResponse);
                }
            }
        });
    }
}
