// Stand-in for the Yundi health server's training paths (article categories, articles and their pages, saved articles, articles sent to patients, exam page): part of YundiServer.
package com.valredor.standin.server;

import com.google.gson.JsonObject;
import com.valredor.sdk.model.SCArticleCateModel;
import com.valredor.sdk.model.SCArticleModel;
import com.valredor.sdk.model.SCCollectedArticleModel;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 培训：文章分类、文章（列表和文章网页）、员工收藏的文章（最近收藏的在前）、推荐给患者的文章，
 * 以及在线考试页（手机号和密码对上时显示员工和他收藏的文章）。
 * 分类和文章由后台发布：addCategory、addArticle（测试里调用），of(server) 取得本部分。
 */
public class TipsPaths extends YundiServer.Part {

    private static final String CATES = YundiServer.API + "articlecate";
    private static final String ARTICLES = YundiServer.API + "article";
    private static final String COLLECTION = ARTICLES + "/collection";
    private static final String RECOMMEND = ARTICLES + "/recommend";
    private static final String EXAM = "/exam/examPhone.do";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final Map<YundiServer, TipsPaths> PARTS = Collections.synchronizedMap(new WeakHashMap<YundiServer, TipsPaths>());

    /** cateId → 分类（SCArticleCateModel 的 JSON） */
    private final Map<String, JsonObject> mCates = new LinkedHashMap<String, JsonObject>();
    /** articleId → 文章（SCArticleModel 的 JSON，另有正文 content） */
    private final Map<String, JsonObject> mArticles = new LinkedHashMap<String, JsonObject>();
    /** 员工 personId → 收藏的 articleId（最近收藏的在前） */
    private final Map<String, List<String>> mCollected = new HashMap<String, List<String>>();
    /** 患者 userId → 推荐给他的 articleId（按推荐顺序） */
    private final Map<String, List<String>> mRecommended = new HashMap<String, List<String>>();
    private int mNextCateId = 1;
    private int mNextArticleId = 1;

    TipsPaths(YundiServer server) {
        super(server);
        PARTS.put(server, this);
    }

    /** 某个服务器替身的培训部分 */
    public static TipsPaths of(YundiServer server) {
        return PARTS.get(server);
    }

    /** 后台发布一个一级文章分类（cateLevel "1"，catetype "1"），返回 cateId */
    public String addCategory(String name) {
        synchronized (server) {
            String cateId = String.valueOf(mNextCateId++);
            JsonObject cate = new JsonObject();
            cate.addProperty("cateId", cateId);
            cate.addProperty("cName", name);
            cate.addProperty("cateLevel", "1");
            cate.addProperty("cateType", "1");
            mCates.put(cateId, cate);
            return cateId;
        }
    }

    /** 后台在分类下发布一篇文章，返回 articleId */
    public String addArticle(String cateId, String title, String content) {
        synchronized (server) {
            if (!mCates.containsKey(cateId)) {
                throw new IllegalArgumentException("no such category: " + cateId);
            }
            String articleId = String.valueOf(mNextArticleId++);
            JsonObject article = new JsonObject();
            article.addProperty("articleId", articleId);
            article.addProperty("cateId", cateId);
            article.addProperty("title", title);
            article.addProperty("summary", content.length() > 40 ? content.substring(0, 40) : content);
            article.addProperty("postdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            article.addProperty("content", content);
            mArticles.put(articleId, article);
            return articleId;
        }
    }

    /** 推荐给患者的文章 id（按推荐顺序） */
    public List<String> recommendedTo(String userId) {
        synchronized (server) {
            List<String> list = mRecommended.get(userId);
            return null == list ? new ArrayList<String>() : new ArrayList<String>(list);
        }
    }

    @Override
    YundiServer.Answer route(YundiServer.Req req) {
        String p = req.path;
        String m = req.method;
        if (m.equals("GET") && p.startsWith(ARTICLES + "/") && p.indexOf('/', ARTICLES.length() + 1) < 0
                && !p.equals(COLLECTION) && !p.equals(RECOMMEND) && !p.equals(ARTICLES + "/platformUrl")) {
            // 文章网页（在 WebView 里打开，不带令牌）
            return articlePage(p.substring(ARTICLES.length() + 1));
        }
        if (m.equals("GET") && p.equals(EXAM)) {
            return examPage(req.query.get("mobile"), req.query.get("password"));
        }
        if (!p.equals(CATES) && !p.equals(ARTICLES) && !p.equals(COLLECTION) && !p.equals(RECOMMEND)) {
            return null;
        }
        YundiServer.Account staff = server.signedIn(req);
        if (null == staff) {
            return server.notSignedIn();
        }
        String personId = staff.staff.getPersonID();
        if (m.equals("GET") && p.equals(CATES)) {
            return server.ok(categories(req.query.get("cateLevel"), req.query.get("catetype")));
        }
        if (m.equals("GET") && p.equals(ARTICLES)) {
            return articles(req, personId);
        }
        if (m.equals("GET") && p.equals(COLLECTION)) {
            return server.ok(YundiServer.page(collected(req.query.get("collector")),
                    YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10)));
        }
        if (m.equals("POST") && p.equals(COLLECTION)) {
            return collect(personId, server.json(req));
        }
        if (m.equals("POST") && p.equals(RECOMMEND)) {
            return recommend(server.json(req));
        }
        return null;
    }

    private List<SCArticleCateModel> categories(String level, String type) {
        List<SCArticleCateModel> list = new ArrayList<SCArticleCateModel>();
        for (JsonObject cate : mCates.values()) {
            if (isGiven(level) && !level.equals(YundiServer.str(cate, "cateLevel"))) {
                continue;
            }
            if (isGiven(type) && !type.equals(YundiServer.str(cate, "cateType"))) {
                continue;
            }
            list.add(server.mGson.fromJson(cate, SCArticleCateModel.class));
        }
        return list;
    }

    /** 分类下的文章（带 page、count 时分页），collected 是当前员工是否已收藏 */
    private YundiServer.Answer articles(YundiServer.Req req, String personId) {
        String cateId = req.query.get("cateId");
        if (!isGiven(cateId) || !mCates.containsKey(cateId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "没有这个分类");
        }
        List<String> mine = mCollected.get(personId);
        List<SCArticleModel> list = new ArrayList<SCArticleModel>();
        for (JsonObject article : mArticles.values()) {
            if (cateId.equals(YundiServer.str(article, "cateId"))) {
                SCArticleModel model = server.mGson.fromJson(article, SCArticleModel.class);
                JsonObject tree = server.mGson.toJsonTree(model).getAsJsonObject();
                tree.addProperty("collected", null != mine && mine.contains(model.getArticleId()) ? "1" : "0");
                list.add(server.mGson.fromJson(tree, SCArticleModel.class));
            }
        }
        if (req.query.containsKey("page") || req.query.containsKey("count")) {
            list = YundiServer.page(list, YundiServer.intQuery(req, "page", 1), YundiServer.intQuery(req, "count", 10));
        }
        return server.ok(list);
    }

    private List<SCCollectedArticleModel> collected(String collector) {
        List<SCCollectedArticleModel> list = new ArrayList<SCCollectedArticleModel>();
        List<String> ids = null == collector ? null : mCollected.get(collector);
        if (null != ids) {
            for (String id : ids) {
                JsonObject item = new JsonObject();
                item.addProperty("articleId", id);
                item.addProperty("title", YundiServer.str(mArticles.get(id), "title"));
                list.add(server.mGson.fromJson(item, SCCollectedArticleModel.class));
            }
        }
        return list;
    }

    /** 收藏（status "1"）或取消收藏（status "0"）：只能改自己的收藏 */
    private YundiServer.Answer collect(String personId, JsonObject body) {
        String articleId = YundiServer.str(body, "articleId");
        String status = YundiServer.str(body, "status");
        if (null == articleId || !mArticles.containsKey(articleId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "文章不存在");
        }
        if (!personId.equals(YundiServer.str(body, "collector"))) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "只能收藏到自己的训练库");
        }
        List<String> ids = mCollected.get(personId);
        if (null == ids) {
            ids = new ArrayList<String>();
            mCollected.put(personId, ids);
        }
        if ("1".equals(status)) {
            ids.remove(articleId);
            ids.add(0, articleId);
        } else if ("0".equals(status)) {
            ids.remove(articleId);
        } else {
            return server.error(YundiServer.ERR_BAD_REQUEST, "收藏状态不对");
        }
        return server.ok(null);
    }

    /** 把文章推荐给患者：referral 为逗号分隔的患者 userId，有一个不存在就都不记 */
    private YundiServer.Answer recommend(JsonObject body) {
        String articleId = YundiServer.str(body, "articleId");
        String referral = YundiServer.str(body, "referral");
        if (null == articleId || !mArticles.containsKey(articleId)) {
            return server.error(YundiServer.ERR_NOT_FOUND, "文章不存在");
        }
        if (!isGiven(referral)) {
            return server.error(YundiServer.ERR_BAD_REQUEST, "请选择患者");
        }
        String[] userIds = referral.split(",");
        for (String userId : userIds) {
            if (!server.patients().patients.containsKey(userId.trim())) {
                return server.error(YundiServer.ERR_NOT_FOUND, "患者不存在：" + userId);
            }
        }
        for (String userId : userIds) {
            List<String> list = mRecommended.get(userId.trim());
            if (null == list) {
                list = new ArrayList<String>();
                mRecommended.put(userId.trim(), list);
            }
            list.add(articleId);
        }
        return server.ok(null);
    }

    private YundiServer.Answer articlePage(String articleId) {
        JsonObject article = mArticles.get(articleId);
        if (null == article) {
            return html(404, "<h1>文章不存在</h1>", "文章不存在");
        }
        String title = YundiServer.str(article, "title");
        String body = "<h1>" + escape(title) + "</h1>\n<p>" + escape(YundiServer.str(article, "postdate")) + "</p>\n<div>"
                + escape(YundiServer.str(article, "content")).replace("\n", "<br/>") + "</div>";
        return html(200, body, title);
    }

    /** 在线考试页：手机号和密码对上时显示员工姓名和收藏的文章 */
    private YundiServer.Answer examPage(String mobile, String password) {
        YundiServer.Account account = null == mobile ? null : server.mAccountsByMobile.get(mobile);
        if (null == account || !account.password.equals(password)) {
            return html(401, "<h1>手机号或密码不对</h1>", "在线考试");
        }
        StringBuilder body = new StringBuilder("<h1>" + escape(account.staff.getPersonName()) + "</h1>\n<ul>");
        for (SCCollectedArticleModel item : collected(account.staff.getPersonID())) {
            body.append("<li>").append(escape(item.getTitle())).append("</li>");
        }
        body.append("</ul>");
        return html(200, body.toString(), "在线考试");
    }

    private static YundiServer.Answer html(int code, String body, String title) {
        YundiServer.Answer answer = new YundiServer.Answer();
        answer.httpCode = code;
        answer.contentType = "text/html; charset=UTF-8";
        answer.bytes = ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>\n"
                + body + "\n</body></html>").getBytes(UTF8);
        return answer;
    }

    private static String escape(String s) {
        if (null == s) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static boolean isGiven(String s) {
        return null != s && s.length() > 0;
    }
}
