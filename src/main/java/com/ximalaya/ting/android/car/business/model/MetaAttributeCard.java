/*
 * Models the top-level cards of a category page, each with a title, a target page, an icon index
 * and a list of sub-entries. The embedded DATA text describes five such cards and is meant to be
 * parsed into these objects through the Gson field names. getIcon turns the stored index into a
 * drawable resource through a fixed table.
 */
package com.ximalaya.ting.android.car.business.model;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.car.R;

import java.io.Serializable;
import java.util.List;

public class MetaAttributeCard implements Serializable {
    /**
     * This stays fixed so that Java-serialized instances remain readable as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 6818753503319312266L;
    /**
     * The SerializedName values tie these fields to the snake_case keys used in DATA, for example
     * category_id and child_metadatas.
     */
    @SerializedName("category_id")
    private long categoryId;
    @SerializedName("child_metadatas")
    private List<ChildMetadatas> childMetadatas;
    @SerializedName("title")
    private String title;
    @SerializedName("page")
    private String page;
    /**
     * This holds a position in DRAWABLES, not a resource ID. In DATA it runs from 0 to 4.
     */
    @SerializedName("icon")
    private int icon;

    /**
     * The order must match the icon indexes in DATA: index 0 is the first card's image and index 4
     * the last. Being static, the table is not part of the serialized state.
     */
    private static final int[] DRAWABLES = {R.drawable.category_img_story, R.drawable.category_img_knowledge, R.drawable.category_img_song, R.drawable.category_img_english, R.drawable.category_img_parents};

    /**
     * The keys are unquoted and the strings use single quotes, so only a lenient JSON reader
     * accepts this text. Each card has category_id 6 and icon 0 to 4. Each child's
     * metadata_attributes has the form number:label, such as 160:童话神话. The title shown can differ
     * from that label: the entry with 8:学科教育 is titled 小学教材.
     */
    public static final String DATA = "[\n" +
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
            "]";

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        // Maps the stored index to a drawable resource ID. With icon 2 it returns
        // R.drawable.category_img_song. An unset icon gives 0 and so the first image. Any value
        // outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return DRAWABLES[icon];
    }

    /**
     * Pass a table index here, not a resource ID; getIcon does the lookup.
     */
    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<ChildMetadatas> getChildMetadatas() {
        return childMetadatas;
    }

    public void setChildMetadatas(List<ChildMetadatas> childMetadatas) {
        this.childMetadatas = childMetadatas;
    }

    /**
     * One sub-entry of a card. It is serialized through the same Gson key names as its parent.
     */
    public static class ChildMetadatas implements Serializable {
        private static final long serialVersionUID = -1462153530760681871L;
        /**
         * This is an int, while the parent card's categoryId is a long.
         */
        @SerializedName("category_id")
        private int categoryId;
        /**
         * This holds the number:label string from DATA as one unsplit value.
         */
        @SerializedName("metadata_attributes")
        private String metadataAttributes;
        @SerializedName("title")
        private String title;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getMetadataAttributes() {
            return metadataAttributes;
        }

        public void setMetadataAttributes(String metadataAttributes) {
            this.metadataAttributes = metadataAttributes;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
