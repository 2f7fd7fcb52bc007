/*
 * Builds the absolute URLs of the backend endpoints the car client calls. Every public getter
 * joins one of the nested Hosts bases to a fixed path, inserting an id where the method takes one.
 * Nothing is cached or stored, so each call asks Hosts for its base again. Hosts holds five bases:
 * the general device API, the pay API, the vehicle payment pages, a location service and a mobile
 * service, and each base is passed through HostSetting.apply before use.
 */
package com.ximalaya.ting.android.car.carbusiness.reqeust.url;

public class ApiUrls {

    public static String getLocationUrl() {
        // This is the only getter built on the location host, and getCityListUrl below is likewise
        // the only one on the mobile host.
        return Hosts.getLocationHost() + "/location-web/location";
    }

    public static String getCustomizedCityUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/location/city";
    }

    public static String getCityListUrl() {
        return Hosts.getMobileHost() + "/mobile/discovery/v1/city/list";
    }

    public static String getOneKeyListenChannelsUrl() {
        return Hosts.getSmartDeviceApiHost() + "/one_key_listen/channels";
    }

    public static String getOneKeyListenTracksUrl() {
        // The {id} segment is returned as literal text, because this method takes no id and makes
        // no substitution, so the returned URL still contains {id}.
        return Hosts.getSmartDeviceApiHost() + "/one_key_listen/{id}/tracks";
    }

    public static String getSsocodeExchangeUrl() {
        return Hosts.getSmartDeviceApiHost() + "/ssocode-exchange";
    }

    public static String getPresaleAlbumUrl(long albumId) {
        // Ids are appended in decimal form, so albumId 123 gives the pay base plus
        // /pay/presale/albums/123, and a negative id keeps its minus sign.
        return Hosts.getSmartDevicePayApiHost() + "/pay/presale/albums/" + albumId;
    }

    public static String getWithholdSignStatusUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/withhold/find_sign_status";
    }

    public static String getPresaleAlbumV2Url(long albumId) {
        // Same shape as the presale URL above but under /pay/v2/, so both versions can be
        // requested with the same id.
        return Hosts.getSmartDevicePayApiHost() + "/pay/v2/presale/albums/" + albumId;
    }

    public static String getOrderDetailUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/get_order_detail";
    }

    public static String getVipAutoRenewSignStatusUrl() {
        // The three VIP auto-renew getters here share /pay/vip/auto/renew/ on the pay host and
        // differ only in the final action segment.
        return Hosts.getSmartDevicePayApiHost() + "/pay/vip/auto/renew/find_sign_status";
    }

    public static String getVipAutoRenewGotoSignUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/vip/auto/renew/goto_sign";
    }

    public static String getVipAutoRenewUnsignUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/vip/auto/renew/unsign";
    }

    public static String getVipProductsUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/vip/get_vip_products";
    }

    public static String getPrepareOrderInfoUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/get_prepareorder_info";
    }

    public static String getPlaceVipOrderUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/vip/place_vip_order";
    }

    public static String getPlaceOrderAndPaymentUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/place_order_and_make_payment";
    }

    public static String getGotoMakePaymentUrl() {
        // One of two getters on the vehicle pay host, the other being getSuccessPageUrl, and both
        // return .html page addresses rather than API paths.
        return Hosts.getVehiclePayHost() + "/goto_make_payment.html";
    }

    public static String getWithholdGotoSignUrl() {
        // Pairs with getWithholdSignStatusUrl, since both sit under /pay/withhold/ on the pay
        // host.
        return Hosts.getSmartDevicePayApiHost() + "/pay/withhold/goto_sign";
    }

    public static String getPlaceOrderUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/place_order";
    }

    public static String getCalculatePriceUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/calculate_price";
    }

    public static String getSuccessPageUrl() {
        return Hosts.getVehiclePayHost() + "/success.html";
    }

    public static String getUploadLoginDateUrl() {
        return Hosts.getSmartDeviceApiHost() + "/user/upload-logindate";
    }

    public static String getAlbumUrl(long albumId) {
        return Hosts.getSmartDeviceApiHost() + "/albums/" + albumId;
    }

    public static String getAlbumTracksUrl(long albumId) {
        // For albumId 7 this yields the device API base plus /albums/7/tracks.
        return Hosts.getSmartDeviceApiHost() + "/albums/" + albumId + "/tracks";
    }

    public static String getAlbumTracksByNameUrl(String albumId) {
        // Produces the same path as getAlbumTracksUrl but inserts the given string as is, with no
        // URL encoding, so a null argument becomes the text null in the path.
        return Hosts.getSmartDeviceApiHost() + "/albums/" + albumId + "/tracks";
    }

    public static String getTracksUrl() {
        return Hosts.getSmartDeviceApiHost() + "/tracks";
    }

    public static String getTrackUrl(long trackId) {
        return Hosts.getSmartDeviceApiHost() + "/tracks/" + trackId;
    }

    public static String getLastTrackUrl() {
        // The fixed segment track-last sits where getTrackUrl puts a numeric id, so both share the
        // /tracks/ prefix.
        return Hosts.getSmartDeviceApiHost() + "/tracks/track-last";
    }

    public static String getRadioCategoryRadiosUrl(long id) {
        // For id 3 the result ends in /radio-categories/3/radios.
        return Hosts.getSmartDeviceApiHost() + "/radio-categories/" + id + "/radios";
    }

    public static String getAreaRadiosUrl() {
        return Hosts.getSmartDeviceApiHost() + "/browse/area-radios";
    }

    public static String getAreaFmRadioUrl() {
        return Hosts.getSmartDeviceApiHost() + "/browse/area-fm-radio";
    }

    public static String getNetworkRadiosUrl() {
        return Hosts.getSmartDeviceApiHost() + "/browse/network-radios";
    }

    public static String getLocalRadiosUrl() {
        return Hosts.getSmartDeviceApiHost() + "/browse/local-radios";
    }

    public static String getRadioUrl(long id) {
        return Hosts.getSmartDeviceApiHost() + "/radios/" + id;
    }

    public static String getRadiosUrl() {
        return Hosts.getSmartDeviceApiHost() + "/radios";
    }

    public static String getRadioSchedulesUrl(long id) {
        // Extends the getRadioUrl path for the same id with /schedules.
        return Hosts.getSmartDeviceApiHost() + "/radios/" + id + "/schedules";
    }

    public static String getSearchAlbumsUrl() {
        // This getter and the six after it share the /customized/search/ prefix on the device API
        // host and differ only in the final segment.
        return Hosts.getSmartDeviceApiHost() + "/customized/search/albums";
    }

    public static String getSearchTracksUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/search/tracks";
    }

    public static String getSearchUsersUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/search/users";
    }

    public static String getSearchRadiosUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/search/radios";
    }

    public static String getSearchChosenUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/search/chosen";
    }

    public static String getSearchLivesUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/search/lives";
    }

    public static String getSearchSuggestWordsUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/search/suggest-words";
    }

    public static String getSubscribedAlbumsUrl() {
        // The subscribe getters from here down to getSubscribeQueryUrl differ only in the last
        // segment after /subscribe/.
        return Hosts.getSmartDeviceApiHost() + "/subscribe/get_albums_by_uid";
    }

    public static String getSubscribeAddUrl() {
        return Hosts.getSmartDeviceApiHost() + "/subscribe/add";
    }

    public static String getSubscribeCancelUrl() {
        return Hosts.getSmartDeviceApiHost() + "/subscribe/cancel";
    }

    public static String getSubscribeQueryUrl() {
        return Hosts.getSmartDeviceApiHost() + "/subscribe/query";
    }

    public static String getPlayHistoryAlbumsUrl() {
        return Hosts.getSmartDeviceApiHost() + "/play-history/get-albums-by-uid";
    }

    public static String getPlayHistoryUserAlbumUrl() {
        return Hosts.getSmartDeviceApiHost() + "/play-history/user/album";
    }

    public static String getPlayHistoryUrl() {
        return Hosts.getSmartDeviceApiHost() + "/play-history";
    }

    public static String getPlayHistoryDeleteUrl() {
        // Ends in /delete under the same /play-history base as the three getters above.
        return Hosts.getSmartDeviceApiHost() + "/play-history/delete";
    }

    public static String getRelativeAlbumsUrl() {
        return Hosts.getSmartDeviceApiHost() + "/browse/relative-albums";
    }

    /**
     * Paid albums of an announcer on the pay API (POST kind=album, id=the announcer uid).
     */
    public static String getAlbumPayPageUrl() {
        // Built on the pay host, unlike getAnnouncerAlbumsUrl below, which puts the announcer id
        // in the path on the device API host.
        return Hosts.getSmartDevicePayApiHost() + "/pay/announcer-albums";
    }

    public static String getAnnouncerAlbumsUrl(long announcerId) {
        return Hosts.getSmartDeviceApiHost() + "/announcers/" + announcerId + "/albums";
    }

    public static String getTrackPlayInfoUrl(long trackId) {
        // Puts /v2/ before /tracks, unlike getTrackUrl, so for trackId 55 the path is
        // /v2/tracks/55/play-info.
        return Hosts.getSmartDeviceApiHost() + "/v2/tracks/" + trackId + "/play-info";
    }

    public static String getBoughtAlbumsUrl() {
        // Although the path starts with /pay/, this URL is built on the device API host rather
        // than the pay host.
        return Hosts.getSmartDeviceApiHost() + "/pay/get_bought_albums_with_page";
    }

    public static String getFreeVipUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/vip/get_free_vip";
    }

    public static String getQueryFreeVipUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/vip/query_free_vip";
    }

    public static String getAlbumCategoryMetadataAlbumsV2Url(long categoryId) {
        // The v2 variant puts /v2/ after the category id, while getAlbumCategoryMetadataAlbumsUrl
        // below has no version segment, so category 9 gives
        // /album-categories/9/v2/metadata-albums.
        return Hosts.getSmartDeviceApiHost() + "/album-categories/" + categoryId + "/v2/metadata-albums";
    }

    public static String getLiveDynamicContentUrl() {
        return Hosts.getSmartDeviceApiHost() + "/live/dynamic/content";
    }

    public static String getLiveFansFollowUrl() {
        return Hosts.getSmartDeviceApiHost() + "/live/fans/follow";
    }

    public static String getLiveFansRelationUrl() {
        return Hosts.getSmartDeviceApiHost() + "/live/fans/relation";
    }

    public static String getLiveHomepageUrl() {
        return Hosts.getSmartDeviceApiHost() + "/live/homepage";
    }

    public static String getLivePlayUrl() {
        return Hosts.getSmartDeviceApiHost() + "/live/play";
    }

    public static String getLiveRecordsUrl(long liveId) {
        // The live id is the last path segment, so 88 gives /live/records/88.
        return Hosts.getSmartDeviceApiHost() + "/live/records/" + liveId;
    }

    public static String getAlbumCategoryMetadataAlbumsUrl(long id) {
        return Hosts.getSmartDeviceApiHost() + "/album-categories/" + id + "/metadata-albums";
    }

    public static String getListenTimeAndLoginDaysUrl() {
        return Hosts.getSmartDeviceApiHost() + "/user/get-listentime-and-logindays";
    }

    public static String getValidCouponsUrl() {
        // Valid and invalid coupons use sibling paths on the pay host that differ only in the
        // valid or invalid part.
        return Hosts.getSmartDevicePayApiHost() + "/pay/get_user_valid_coupons";
    }

    public static String getInvalidCouponsUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/get_user_invalid_coupons";
    }

    public static String getUnreadSubscribedAlbumsUrl() {
        return Hosts.getSmartDeviceApiHost() + "/subscribe/get_unread_albums_by_uid";
    }

    public static String getSubscribeResetUrl() {
        return Hosts.getSmartDeviceApiHost() + "/subscribe/reset";
    }

    public static String getCustomizedActivitiesUrl() {
        // These three customized-activity addresses use the pay host but, unlike the other pay
        // endpoints, have no /pay/ prefix, and CustomizedActivityApi calls all three.
        return Hosts.getSmartDevicePayApiHost() + "/get-customized-activities";
    }

    public static String getAllocCustomizedActivityUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/alloc-customized-activity";
    }

    public static String getCustomizedActivityByIdUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/get-customized-activity-by-id";
    }

    public static String getCustomizedCategoryTabsUrl() {
        // The column and all-categories getters below extend this same /customized/category-tabs
        // path.
        return Hosts.getSmartDeviceApiHost() + "/customized/category-tabs";
    }

    public static String getCustomizedColumnTabsUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/category-tabs/customized-columns";
    }

    public static String getAllCategoryTabsUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/category-tabs/all-categories";
    }

    public static String getCustomizedColumnTracksUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/columns/tracks";
    }

    public static String getGuessLikeUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/recommend/guess-like";
    }

    public static String getCustomizedCardsUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/get-cards";
    }

    public static String getCustomizedCardTracksUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/cards/tracks";

    }

    public static String getPrepareTrackOrderUrl() {
        return Hosts.getSmartDevicePayApiHost() + "/pay/get_prepare_track_order";
    }

    public static String getTopPageTabsUrl() {
        // Tabs and tab-detail share /customized/top-page/ on the device API host.
        return Hosts.getSmartDeviceApiHost() + "/customized/top-page/tabs";
    }

    public static String getTopPageTabDetailUrl() {
        return Hosts.getSmartDeviceApiHost() + "/customized/top-page/tab-detail";
    }

    public static String getCustomizedAlbumCategoryMetadataAlbumsUrl(long id) {
        // Same as getAlbumCategoryMetadataAlbumsUrl with /customized inserted before
        // /album-categories, so id 12 gives /customized/album-categories/12/metadata-albums.
        return Hosts.getSmartDeviceApiHost() + "/customized/album-categories/" + id + "/metadata-albums";
    }

    public static String getBootPageUrl() {
        // This is the boot-page address that AdvertisementApi requests, on the device API host.
        return Hosts.getSmartDeviceApiHost() + "/customized/boot-page";
    }

    // Base addresses of the backend services the URLs above are built on.
    public static class Hosts {
        static String getVehiclePayHost() {
            // This getter is package-private, unlike the other four host getters, so only code in
            // this package can read it, though the URL getters above that use it are public.
            return com.ximalaya.ting.android.opensdk.httputil.HostSetting.apply("https://m.listenhub.example/iot/vehicle-app/pay");
        }

        public static String getSmartDeviceApiHost() {
            // Each host getter calls HostSetting.apply again on every call with a fixed base, and
            // the URL getters prepend its return value rather than the literal.
            return com.ximalaya.ting.android.opensdk.httputil.HostSetting.apply("https://api.listenhub.example/iot/openapi-smart-device-api");
        }

        public static String getSmartDevicePayApiHost() {
            return com.ximalaya.ting.android.opensdk.httputil.HostSetting.apply("https://api.listenhub.example/iot/openapi-smart-device-pay-api");
        }

        public static String getLocationHost() {
            return com.ximalaya.ting.android.opensdk.httputil.HostSetting.apply("https://location.listenhub.example");
        }

        public static String getMobileHost() {
            return com.ximalaya.ting.android.opensdk.httputil.HostSetting.apply("https://mobile.listenhub.example");
        }
    }
}
