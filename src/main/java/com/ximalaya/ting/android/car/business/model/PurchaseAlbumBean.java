/*
 * Models one module of the purchase page: a titled section whose sub-tabs are either album queries
 * (AlbumMap) or book categories (BookMap), told apart by type, where only 50 means books. Callers
 * pick the constructor for their kind, may fill album pages later through AlbumMap.setAlbum, and
 * read the tabs as PurchaseTitleMultiEntity lists from getAlbumsMulti or getBooksMulti. Each of
 * those lists is built on the first call and then cached. convertIotCategoryAlbumResult turns a
 * category result into AlbumMap entries with no albums loaded yet.
 */
package com.ximalaya.ting.android.car.business.model;

import com.ximalaya.ting.android.car.opensdk.model.album.IOTAlbumPay;
import com.ximalaya.ting.android.car.opensdk.model.book.IOTBusinessBook;
import com.ximalaya.ting.android.car.opensdk.model.extra.IOTPage;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTBusinessVirtualAlbumCategory;
import com.ximalaya.ting.android.car.opensdk.model.vip.IOTCategoryAlbumsResult;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAlbumBean {
    /**
     * hasTitle and isBook branch on these codes; passing 50 to the album constructor would make
     * getAlbumsMulti return null.
     */
    public static final int TYPE_VIP_UPDATE_BENEFIT = 10;
    public static final int TYPE_VIP_SOUND_MATERIAL = 20;
    public static final int TYPE_VIP_CHOICE_LESSION = 30;
    public static final int TYPE_VIP_BOOKS_EXPLAIN = 50;
    public static final int TYPE_VIP_WEEKLY_HOT_ALBUM = 40;
    public static final int TYPE_RECOMMEND_HOT_NEW_PRODUCT = 110;
    public static final int TYPE_RECOMMEND_SELL_WELL_RANK = 120;
    public static final int TYPE_RECOMMEND_CATEOGRY_RECOMMEND_ALBUM = 130;
    private String title;
    private int position; //第几个模块
    /**
     * Each constructor replaces only the list it takes, so the other list keeps its empty default.
     */
    private List<AlbumMap> albumMapList = new ArrayList<>(); //下面有多少个subtitle的名字
    private List<BookMap> bookMapList = new ArrayList<>(); //书籍内容

    /**
     * Index of the selected sub-tab, 0 at start; nothing here bounds it by the list sizes.
     */
    private int selectPosition = 0;
    private int type;

    List<PurchaseTitleMultiEntity> albumsMulti;
    List<PurchaseTitleMultiEntity> booksMulti;


    /**
     * The given list is stored, not copied, and the type is kept unchecked.
     */
    public PurchaseAlbumBean(String title, int position, int type, List<AlbumMap> albumMapList) {
        this.title = title;
        this.position = position;
        this.type = type;
        this.albumMapList = albumMapList;
    }

    /**
     * Forces type to TYPE_VIP_BOOKS_EXPLAIN, so isBook and hasTitle are both true.
     */
    public PurchaseAlbumBean(String title, int position, List<BookMap> bookMapList) {
        this.title = title;
        this.position = position;
        this.bookMapList = bookMapList;
        this.type = TYPE_VIP_BOOKS_EXPLAIN;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Returns this so the call can be chained.
     */
    public PurchaseAlbumBean setSelectPosition(final int selectPosition) {
        this.selectPosition = selectPosition;
        return this;
    }

    /**
     * albumPays may be null until setAlbum fills it, as convertIotCategoryAlbumResult leaves it.
     */
    public static class AlbumMap {
        String searchTitle;
        String traceMainTitle;
        String traceSubtitle;
        Integer searchKey;
        IOTPage<IOTAlbumPay> albumPays;
        String name;
        boolean beanAlbumHasMore = true;


        public AlbumMap(String searchTitle, Integer searchKey, IOTPage<IOTAlbumPay> albumPays, String name, String traceMainTitle,String traceSubtitle) {
            this.searchTitle = searchTitle;
            this.searchKey = searchKey;
            this.albumPays = albumPays;
            this.name = name;
            this.traceMainTitle = traceMainTitle;
            this.traceSubtitle = traceSubtitle;
        }


        public String getSearchTitle() {
            return searchTitle;
        }

        public Integer getSearchKey() {
            return searchKey;
        }

        public IOTPage<IOTAlbumPay> getAlbumPays() {
            return albumPays;
        }

        public void setAlbum(IOTPage<IOTAlbumPay> albumPays) {
            this.albumPays = albumPays;
        }

        public String getName() {
            return name;
        }

        public String getTraceMainTitle() {
            return traceMainTitle;
        }

        public String getTraceSubtitle() {
            return traceSubtitle;
        }
    }


    /**
     * traceMainTitle is the same fixed text for every instance; only traceSubTitle comes from the
     * constructor.
     */
    public static class BookMap {
        String traceMainTitle = "好书精讲";
        String traceSubTitle = "";


        public BookMap(String title, int categoryId, IOTPage<IOTBusinessBook> books, String traceSubTitle) {
            this.title = title;
            this.categoryId = categoryId;
            this.books = books;
            this.traceSubTitle = traceSubTitle;
        }


        public String getTraceMainTitle() {
            return traceMainTitle;
        }

        public String getTraceSubTitle() {
            return traceSubTitle;
        }

        String title;
        int categoryId;


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public IOTPage<IOTBusinessBook> getBooks() {
            return books;
        }

        public void setBooks(IOTPage<IOTBusinessBook> books) {
            this.books = books;
        }

        IOTPage<IOTBusinessBook> books;

    }

    /**
     * Maps each category, in order, to an AlbumMap whose search title, name and trace subtitle are
     * all the keyword name, with the keyword id as search key and no albums yet; an empty category
     * list gives an empty list.
     */
    public static ArrayList<AlbumMap> convertIotCategoryAlbumResult(IOTCategoryAlbumsResult result, String traceMainTitle) {
        ArrayList<AlbumMap> list = new ArrayList<>();
        List<IOTBusinessVirtualAlbumCategory> categoryList = result.getCategoryList();
        for (IOTBusinessVirtualAlbumCategory categoryListBean : categoryList) {
            list.add(new AlbumMap(categoryListBean.getKeyWordName(), Integer.valueOf(categoryListBean.getKeyWordId()), null,categoryListBean.getKeyWordName(), traceMainTitle,categoryListBean.getKeyWordName()));
        }
        return list;
    }

    public List<AlbumMap> getAlbumMapList() {
        return albumMapList;
    }

    /**
     * Does not clear albumsMulti, so once getAlbumsMulti has run, its cached entries keep
     * reflecting the old list.
     */
    public void setAlbumMapList(ArrayList<AlbumMap> albumList) {
        this.albumMapList = albumList;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public List<BookMap> getBookMapList() {
        return bookMapList;
    }

    /**
     * Null for album modules; otherwise one BOOK entry per BookMap in list order, built on the
     * first call and returned as the same list afterwards.
     */
    public List<PurchaseTitleMultiEntity> getBooksMulti() {
        if (!isBook()){
            return null;
        }
        if (booksMulti == null){
            booksMulti = new ArrayList<>();
            for (BookMap bookMap : getBookMapList()) {
                booksMulti.add(new PurchaseTitleMultiEntity(bookMap,bookMap.getTraceMainTitle(),bookMap.getTraceSubTitle()));
            }
        }
        return booksMulti;
    }

    /**
     * Mirror of getBooksMulti: null for book modules, else one ALBUM entry per AlbumMap, cached
     * after the first call.
     */
    public List<PurchaseTitleMultiEntity> getAlbumsMulti() {
        if (isBook()){
            return null;
        }
        if (albumsMulti == null){
            albumsMulti = new ArrayList<>();
            for (AlbumMap albumMap : getAlbumMapList()) {
                albumsMulti.add(new PurchaseTitleMultiEntity(albumMap,albumMap.getTraceMainTitle(),albumMap.getTraceSubtitle()));
            }
        }
        return albumsMulti;
    }

    /**
     * Likewise leaves an already built booksMulti cache in place.
     */
    public void setBookMapList(List<BookMap> bookMapList) {
        this.bookMapList = bookMapList;
    }

    /**
     * True for types 20, 30, 50 and 130; 10, 40, 110, 120 or any other value give false.
     */
    public boolean hasTitle() {
        return type == TYPE_VIP_SOUND_MATERIAL
                || type == TYPE_VIP_CHOICE_LESSION
                || type == TYPE_VIP_BOOKS_EXPLAIN
                || type == TYPE_RECOMMEND_CATEOGRY_RECOMMEND_ALBUM;
    }

    public boolean isBook() {
        return type == TYPE_VIP_BOOKS_EXPLAIN;
    }


    public int getType() {
        return type;
    }
}
