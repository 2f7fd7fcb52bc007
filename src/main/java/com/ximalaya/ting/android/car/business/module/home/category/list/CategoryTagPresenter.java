/*
 * Shows the category home page in one of two ways, chosen on each load by CarModeModule. In kid
 * mode it shows five fixed cards parsed from built-in text, with no network request. Otherwise it
 * shows the tag list fetched through the CategoryTagRequester model. loadData returns at once when
 * no view is attached; otherwise it shows the loading state before either path. Errors can arise
 * only on the fetch path, where they show the network error view.
 */
package com.ximalaya.ting.android.car.business.module.home.category.list;

import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.car.base.ErrorResponse;
import com.ximalaya.ting.android.car.base.util.JsonUtil;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.business.module.home.category.contract.CategoryMainContract;
import com.ximalaya.ting.android.car.business.module.home.category.request.CategoryTagRequester;
import com.ximalaya.ting.android.car.framework.base.SoftDataCallback;
import com.ximalaya.ting.android.car.framework.model.Model;
import com.ximalaya.ting.android.car.manager.CarModeModule;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;

import java.util.Arrays;
import java.util.List;

/**
 * tag: 分类首页和标签列表
 */
public class CategoryTagPresenter extends CategoryMainContract.CategoryMainPresenter<CategoryMainContract.CategoryMainModel> {

    /**
     * Creates a fresh requester on each call; createModel returns whatever this gives, so
     * overriding it changes the model used for every load.
     */
    public CategoryTagRequester newRequester() {
        return new CategoryTagRequester();
    }

    @Override
    public CategoryMainContract.CategoryMainModel createModel() {
        // loadTags on this model is the only model call this class makes.
        return newRequester();
    }

    @Override
    public void loadData() {
        // Without an attached view the method does nothing: no loading state, no parsing and no
        // request.
        if (getView() == null) {
            return;
        }
        // The loading state is shown before the branch, so both the kid-mode cards and the fetched
        // tags replace it.
        getView().showLoading();
        // The mode is read on every load, so switching modes takes effect on the next loadData
        // call.
        if (CarModeModule.getInstance().isKidMode()) {
            // Parses five cards. Each has category_id 6, a title, an icon index from 0 to 4, page
            // 'Metadata' and a child_metadatas list. Each child holds a category_id, a
            // metadata_attributes value of the form number:label, and a title. The cards have 7,
            // 4, 4, 3 and 5 children, 23 in all, and two children in the second card have titles
            // that differ from their attribute label. Keys are unquoted and strings single-quoted,
            // so the text is not strict JSON and relies on the parser accepting that form. The
            // TypeToken keeps the generic List type so each element becomes a MetaAttributeCard.
            List<MetaAttributeCard> cards = JsonUtil.fromJsonType("[\n" +
                            "  {\n" +
                            "    category_id: 6,\n" +
                            "    title: '听故事',\n" +
                            "    icon: 0,\n" +
                            "    page: 'Metadata',\n" +
                            "    child_metadatas: [\n" +
                            "      {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '160:童话神话',\n" +
                            "        title: '童话神话'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '160:小说名著',\n" +
                            "        title: '小说名著'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '160:诗歌散文',\n" +
                            "        title: '诗歌散文'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '160:传记',\n" +
                            "        title: '传记'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '160:绘本',\n" +
                            "        title: '绘本'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '164:动画片',\n" +
                            "        title: '动画片'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '164:动漫电影',\n" +
                            "        title: '动漫电影'\n" +
                            "      }\n" +
                            "    ]\n" +
                            "  }, {\n" +
                            "    category_id: 6,\n" +
                            "    title: '学知识',\n" +
                            "    icon: 1,\n" +
                            "    page: 'Metadata',\n" +
                            "    child_metadatas: [\n" +
                            "      {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '8:科普百科',\n" +
                            "        title: '科普百科'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '8:少儿国学',\n" +
                            "        title: '国学诗词'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '8:学科教育',\n" +
                            "        title: '小学教材'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '8:少儿艺术',\n" +
                            "        title: '少儿艺术'\n" +
                            "      }\n" +
                            "    ]\n" +
                            "  }, {\n" +
                            "    category_id: 6,\n" +
                            "    title: '唱儿歌',\n" +
                            "    icon: 2,\n" +
                            "    page: 'Metadata',\n" +
                            "    child_metadatas: [\n" +
                            "      {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '162:中文儿歌',\n" +
                            "        title: '中文儿歌'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '162:童谣',\n" +
                            "        title: '童谣'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '162:轻音乐',\n" +
                            "        title: '轻音乐'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '162:外语儿歌',\n" +
                            "        title: '外语儿歌'\n" +
                            "      }\n" +
                            "    ]\n" +
                            "  }, {\n" +
                            "    category_id: 6,\n" +
                            "    title: '说英语',\n" +
                            "    icon: 3,\n" +
                            "    page: 'Metadata',\n" +
                            "    child_metadatas: [\n" +
                            "      {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '165:分级阅读',\n" +
                            "        title: '分级阅读'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '165:自然拼读',\n" +
                            "        title: '自然拼读'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '165:综合英语',\n" +
                            "        title: '综合英语'\n" +
                            "      }\n" +
                            "    ]\n" +
                            "  }, {\n" +
                            "    category_id: 6,\n" +
                            "    title: '家长课堂',\n" +
                            "    icon: 4,\n" +
                            "    page: 'Metadata',\n" +
                            "    child_metadatas: [\n" +
                            "      {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '170:教育理念',\n" +
                            "        title: '教育理念'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '170:亲子关系',\n" +
                            "        title: '亲子关系'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '170:亲子共读',\n" +
                            "        title: '亲子共读'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '170:父母课堂',\n" +
                            "        title: '父母课堂'\n" +
                            "      }, {\n" +
                            "        category_id: 6,\n" +
                            "        metadata_attributes: '170:教育通谈',\n" +
                            "        title: '教育通谈'\n" +
                            "      }\n" +
                            "    ]\n" +
                            "  }\n" +
                            "]",
                    new TypeToken<List<MetaAttributeCard>>() {
                    }.getType());

            // The cards are shown in the same call, right after the loading state, so kid mode
            // never reaches showNetError.
            getView().showCards(cards);
        } else {
            // On the fetch path the tags arrive as an array; the callback passes through
            // attachPresenter(this) and createCallback before the model receives it.
            getModel().loadTags(new SoftDataCallback<IotCategoryTag[]>() {
                @Override
                public void onSuccess(IotCategoryTag[] result) {
                    // Arrays.asList wraps the array as a fixed-size list in the order received,
                    // with no caching, so each load in this mode requests the tags again.
                    getView().showTags(Arrays.asList(result));
                }

                @Override
                public void onError(ErrorResponse error) {
                    // A failed request replaces the loading state with the network error view;
                    // nothing is retried here.
                    getView().showNetError();
                }
            }.attachPresenter(this).createCallback());
        }
    }
}
