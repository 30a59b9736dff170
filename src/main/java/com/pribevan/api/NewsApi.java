package com.pribevan.api;

import com.core.network.BaseTask;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_local.request.GetNewsLocalTabRequest;
import com.pribevan.xsb_local.response.OtherCityListResponse;
import com.pribevan.xsb_news.request.BatchSubscribeRequest;
import com.pribevan.xsb_news.request.DeleteNewsCommentRequest;
import com.pribevan.xsb_news.request.GetNewsCommentRequest;
import com.pribevan.xsb_news.request.GetNewsCommentZanRequest;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news.request.NewsDetailTopicListRequest;
import com.pribevan.xsb_news.request.NewsDetailZanOrCollectionRequest;
import com.pribevan.xsb_news.request.NewsKeyWordSearchRequest;
import com.pribevan.xsb_news.request.NewsListRequest;
import com.pribevan.xsb_news.response.NewsCommentResponse;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news.response.NewsHotSearchResponse;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_news.response.NewsTabResponse;

/**
 * The news calls. Each method's name is its path under the base URL and the request's public
 * fields are its form fields. getService() (and ApiProvider.getNewsApi()) give the one service.
 */
public interface NewsApi {

    static NewsApi getService() {
        return ApiProvider.getNewsApi();
    }

    /** The channels: subscribed (focus, in order) and recommended (unFocus). */
    BaseTask<RT<NewsTabResponse>> getNewsTab();

    /** Saves the edited channel lists; getNewsTab answers with them from then on. */
    BaseTask<RT<BaseResponse>> batchSubscribe(BatchSubscribeRequest request);

    /** The channels of a city (local tab). */
    BaseTask<RT<OtherCityListResponse>> getLocalTab(GetNewsLocalTabRequest request);

    /* A channel's list, by list type: the first page (load), the first page again (refresh), the
       page after start (load more). The first page carries the channel's banner. */

    BaseTask<RT<NewsListResponse>> loadNewsList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> refreshNewsList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> loadMoreNewsList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> loadLiveList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> refreshLiveList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> loadMoreLiveList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> loadActivityList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> refreshActivityList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> loadMoreActivityList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> loadOtherList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> refreshOtherList(NewsListRequest request);

    BaseTask<RT<NewsListResponse>> loadMoreOtherList(NewsListRequest request);

    /** The hot search words. */
    BaseTask<RT<NewsHotSearchResponse>> getHotSearch();

    /** Suggestions for a keyword being typed. */
    BaseTask<RT<NewsHotSearchResponse>> getKeyWordSearch(NewsKeyWordSearchRequest request);

    /** The articles a keyword finds, a page at a time. */
    BaseTask<RT<NewsListResponse>> getKeyWordSearchResult(NewsKeyWordSearchRequest request);

    /** One article with all it shows. */
    BaseTask<RT<NewsDetailResponse>> getNewsDetail(GetNewsDetailRequest request);

    /** Collects (or stops collecting) an article. */
    BaseTask<RT<BaseResponse>> newsCollection(NewsDetailZanOrCollectionRequest request);

    /** Likes an article. */
    BaseTask<RT<BaseResponse>> newsZan(NewsDetailZanOrCollectionRequest request);

    /** A page of the articles of a topic's group. */
    BaseTask<RT<NewsListResponse>> getNewsTopicListGroup(NewsDetailTopicListRequest request);

    /** A page of an article's comments, with the article's comment count. */
    BaseTask<RT<NewsCommentResponse>> getCommentList(GetNewsCommentRequest request);

    /** Posts a comment on an article (or, with parent_id, a reply to a comment). */
    BaseTask<RT<BaseResponse>> submitNewsComment(GetNewsCommentRequest request);

    /** Deletes one of the signed-in account's own comments. */
    BaseTask<RT<BaseResponse>> deleteComment(DeleteNewsCommentRequest request);

    /** Likes a comment. */
    BaseTask<RT<BaseResponse>> commentZan(GetNewsCommentZanRequest request);
}
