package com.pribevan.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ibm.icu.util.ChineseCalendar;
import com.ibm.icu.util.TimeZone;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The "mine" pages, the member centre and the local tab: account details, function switches,
 * favourites, nickname / avatar / invitation code, the user's comments, messages and activities, news tips
 * and feedback; grades, tasks, the daily sign-in, points and their history, the invitation code; the cities
 * of the local tab (their channels are NewsEndpoints' getLocalTab).
 * <p>
 * Data: {@code stubs/server/data/mine.json}, put into the server's data as the section {@code "mine"}:
 * {@code app_feature} (the switches), {@code grade_switch}, {@code grades} ([{grade, name, experience}] by
 * rising experience), {@code tasks} ([{id, name, member_task_type, frequency, experience, integral}]),
 * {@code holidays} ("MM-dd" -> name), {@code almanac_suits} / {@code almanac_avoids}, {@code
 * dynamic_messages} ([{id, nick_name, content, created_at, sort_number}]) and {@code joined_activity_ids}.
 * Favourites and comments are those of the section {@code "detail"} (its {@code collections} and {@code
 * comments}); articles and the cities' channels ({@code local_channels}) those of the section {@code "news"}
 * (else news.json). Points are the account's {@code total_score}; experience, sign-ins, the points history
 * and what was read are kept here per account. Lists are paged by {@code sort_number} (the rows after it,
 * newest first), {@value #PAGE} rows a page.
 */
final class MineEndpoints {
    static final String SECTION = "mine";
    private static final int PAGE = 10;
    private static final int MAX_TEXT = 500;
    private static final int MAX_NICKNAME = 20;
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final StandInServer server;
    /** What is kept per account id. */
    private final Map<String, Member> members = new HashMap<>();

    /** One account's member-centre state. */
    private static final class Member {
        int experience;
        LocalDate lastSign;
        int serialDays;
        /** The points history, oldest first: {task_name, in_out_point, occur_time}. */
        final List<JSONObject> points = new ArrayList<>();
        /** The days on which someone filled in this account's invitation code (one entry each). */
        final List<LocalDate> invitedOn = new ArrayList<>();
        boolean avatarSet;
        /** The newest message of each kind that the account has seen (its sort_number). */
        long readReplies;
        long readDynamic;
        final List<String> newsTips = new ArrayList<>();
        final List<String> feedbacks = new ArrayList<>();
    }

    MineEndpoints(StandInServer server) {
        this.server = server;
    }

    void register(Map<String, Handler> handlers) {
        server.data().put(SECTION, StandInServer.loadData("mine.json"));
        handlers.put("getMyAccountDetails", this::getMyAccountDetails);
        handlers.put("getAppFeatures", this::getAppFeatures);
        handlers.put("getInvitationSwitch", this::getInvitationSwitch);
        handlers.put("getMyFavouriteList", this::getMyFavouriteList);
        handlers.put("deleteMyFavourite", this::deleteMyFavourite);
        handlers.put("updateNickname", this::updateNickname);
        handlers.put("uploadAvatar", this::uploadAvatar);
        handlers.put("fillInvitationCode", this::fillInvitationCode);
        handlers.put("getMyCommentList", this::getMyCommentList);
        handlers.put("getMyMessageList", this::getMyMessageList);
        handlers.put("getMyActivityList", this::getMyActivityList);
        handlers.put("submitNewsTip", this::submitNewsTip);
        handlers.put("submitFeedback", this::submitFeedback);
        handlers.put("getMemberCenter", this::getMemberCenter);
        handlers.put("signIn", this::signIn);
        handlers.put("getPointDetail", this::getPointDetail);
        handlers.put("getInviteCode", this::getInviteCode);
        handlers.put("getOtherCity", this::getOtherCity);
    }

    // ------------------------------------------------------------------ mine page

    /**
     * {@code {"rst":{nick_name, image_url, grade_name, mobile, ref_user_nick_name, ref_user_code, total_integral,
     * dynamic_new_message_flag}}}; the flag is 2 with unread dynamic messages, else 1 with unread replies, else 0.
     */
    private Object getMyAccountDetails(Request r) {
        Account account = r.member();
        Member m = state(account);
        JSONObject rst = new JSONObject(true);
        rst.put("nick_name", account.nick_name);
        rst.put("image_url", account.image_url);
        rst.put("grade_name", section().getIntValue("grade_switch") == 1 ? grade(m.experience).getString("name") : "");
        rst.put("mobile", account.mobile);
        Account inviter = server.accounts().account(account.ref_user_uid);
        rst.put("ref_user_nick_name", inviter == null ? null : inviter.nick_name);
        rst.put("ref_user_code", account.ref_user_code);
        rst.put("total_integral", account.total_score);
        List<JSONObject> dynamic = dynamicMessages();
        List<JSONObject> replies = repliesTo(account);
        int flag = 0;
        if (!dynamic.isEmpty() && sortOf(dynamic.get(0)) > m.readDynamic) {
            flag = 2;
        } else if (!replies.isEmpty() && sortOf(replies.get(0)) > m.readReplies) {
            flag = 1;
        }
        rst.put("dynamic_new_message_flag", flag);
        JSONObject data = new JSONObject(true);
        data.put("rst", rst);
        return data;
    }

    /** {@code {"app_feature":{yqhyxz, jfsc, yhczdj}}}; no sign-in needed. */
    private Object getAppFeatures(Request r) {
        JSONObject data = new JSONObject(true);
        data.put("app_feature", section().getJSONObject("app_feature"));
        return data;
    }

    /** {@code {first_login}}: true while the account has not filled in an invitation code. */
    private Object getInvitationSwitch(Request r) {
        Account account = r.member();
        JSONObject data = new JSONObject(true);
        data.put("first_login", account.ref_user_code == null);
        return data;
    }

    /** Field {@code sort_number} (cursor): {@code {"collection_list":[news items with doc_title]}}. */
    private Object getMyFavouriteList(Request r) {
        Account account = r.member();
        List<JSONObject> rows = new ArrayList<>();
        JSONArray collections = collections(account);
        for (int i = 0; collections != null && i < collections.size(); i++) {
            JSONObject entry = collections.getJSONObject(i);
            JSONObject item = newsItem(entry.getString("id"));
            if (item == null) continue;
            item.put("doc_title", item.getString("list_title"));
            item.put("sort_number", String.valueOf(entry.getLongValue("sort_number")));
            rows.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("collection_list", page(rows, r.field("sort_number")));
        return data;
    }

    /** Field {@code id}: the article leaves the account's favourites. */
    private Object deleteMyFavourite(Request r) {
        Account account = r.member();
        String id = r.field("id");
        JSONArray collections = collections(account);
        if (collections == null || !DetailEndpoints.removeById(collections, id)) throw new ApiError(404, "收藏不存在");
        return new JSONObject();
    }

    /** Field {@code nick_name}: 1 to 20 characters after trimming. */
    private Object updateNickname(Request r) {
        Account account = r.member();
        String name = r.field("nick_name") == null ? "" : r.field("nick_name").trim();
        if (name.isEmpty()) throw new ApiError(400, "昵称不能为空");
        if (name.length() > MAX_NICKNAME) throw new ApiError(400, "昵称不能超过" + MAX_NICKNAME + "个字");
        account.nick_name = name;
        return new JSONObject();
    }

    /**
     * One file part: stored under /files/uploads/ and made the account's avatar. Answers {@code {"urls":[url]}}.
     */
    private Object uploadAvatar(Request r) {
        Account account = r.member();
        if (r.files.isEmpty()) throw new ApiError(400, "没有上传文件");
        account.image_url = server.storeUpload(r.files.values().iterator().next(), "avatar_" + account.id + "_", ".jpg");
        state(account).avatarSet = true;
        JSONArray urls = new JSONArray();
        urls.add(account.image_url);
        JSONObject data = new JSONObject(true);
        data.put("urls", urls);
        return data;
    }

    /**
     * Field {@code code}: another account's invitation code, once per account. The inviter earns the invite
     * task's experience and points. Answers {@code {ref_user_nick_name, ref_user_code}}.
     */
    private Object fillInvitationCode(Request r) {
        Account account = r.member();
        String code = r.field("code") == null ? "" : r.field("code").trim().toUpperCase(Locale.ROOT);
        if (account.ref_user_code != null) throw new ApiError(40007, "已经填写过邀请码");
        if (code.equals(account.ref_code)) throw new ApiError(40006, "不能填写自己的邀请码");
        Account inviter = code.length() > 1 ? server.accounts().account(code.substring(1)) : null;
        if (inviter == null || !code.equals(inviter.ref_code)) throw new ApiError(40005, "邀请码不存在");
        account.ref_user_uid = inviter.id;
        account.ref_user_code = code;
        inviter.invitation_number++;
        Member m = state(inviter);
        m.invitedOn.add(today());
        JSONObject task = task(7);
        if (task != null && progress(inviter, 7) <= task.getIntValue("frequency")) {
            award(inviter, task.getString("name"), task.getIntValue("experience"), task.getIntValue("integral"));
        }
        JSONObject data = new JSONObject(true);
        data.put("ref_user_nick_name", inviter.nick_name);
        data.put("ref_user_code", code);
        return data;
    }

    /** Field {@code sort_number}: {@code {"comment_list":[..]}}, the account's comments, newest first. */
    private Object getMyCommentList(Request r) {
        Account account = r.member();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : comments()) {
            if (account.id.equals(c.getString("account_id"))) rows.add(presentComment(c));
        }
        JSONObject data = new JSONObject(true);
        data.put("comment_list", page(rows, r.field("sort_number")));
        return data;
    }

    /**
     * Fields {@code type} (1 replies to the account's comments, 2 dynamic messages), {@code sort_number}:
     * {@code {"comment_list":[..]}} newest first. The first page marks that kind read.
     */
    private Object getMyMessageList(Request r) {
        Account account = r.member();
        Member m = state(account);
        boolean dynamic = "2".equals(r.field("type"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : dynamic ? dynamicMessages() : repliesTo(account)) {
            JSONObject row = dynamic ? StandInServer.copy(c) : presentComment(c);
            server.putFileUrls(row, "portrait_url");
            row.put("sort_number", String.valueOf(sortOf(c)));
            rows.add(row);
        }
        if (r.field("sort_number") == null && !rows.isEmpty()) {
            if (dynamic) m.readDynamic = Math.max(m.readDynamic, sortOf(rows.get(0)));
            else m.readReplies = Math.max(m.readReplies, sortOf(rows.get(0)));
        }
        JSONObject data = new JSONObject(true);
        data.put("comment_list", page(rows, r.field("sort_number")));
        return data;
    }

    /** Field {@code sort_number}: {@code {"activity_list":[news items]}}, the activities the account joined. */
    private Object getMyActivityList(Request r) {
        r.member();
        List<JSONObject> rows = new ArrayList<>();
        JSONArray ids = section().getJSONArray("joined_activity_ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject item = newsItem(ids.getString(i));
            if (item != null) rows.add(item);
        }
        rows.sort(Comparator.comparingLong(MineEndpoints::sortOf).reversed());
        JSONObject data = new JSONObject(true);
        data.put("activity_list", page(rows, r.field("sort_number")));
        return data;
    }

    /** Field {@code content} (1 to 500 characters): a news tip; the account needs a mobile number. */
    private Object submitNewsTip(Request r) {
        Account account = r.member();
        if (account.mobile == null || account.mobile.isEmpty()) throw new ApiError(40004, "请先绑定手机号");
        state(account).newsTips.add(text(r));
        return new JSONObject();
    }

    /** Field {@code content} (1 to 500 characters): a feedback. */
    private Object submitFeedback(Request r) {
        Account account = r.member();
        state(account).feedbacks.add(text(r));
        return new JSONObject();
    }

    // ------------------------------------------------------------------ member centre

    /** {@code {"rst":{..}}}: the head (grade, experience), the points and the tasks with today's progress. */
    private Object getMemberCenter(Request r) {
        Account account = r.member();
        Member m = state(account);
        JSONArray grades = grades();
        JSONObject current = grade(m.experience);
        int index = grades.indexOf(current);
        JSONObject next = index + 1 < grades.size() ? grades.getJSONObject(index + 1) : null;
        JSONObject rst = new JSONObject(true);
        rst.put("nick_name", account.nick_name);
        rst.put("image_url", account.image_url);
        rst.put("cur_grade", current.getIntValue("grade"));
        rst.put("cur_grade_name", current.getString("name"));
        rst.put("next_grade_name", next == null ? null : next.getString("name"));
        rst.put("cur_sub_experience", m.experience - current.getIntValue("experience"));
        rst.put("total_sub_experience", next == null ? 0 : next.getIntValue("experience") - current.getIntValue("experience"));
        rst.put("is_full_level", next == null ? 1 : 0);
        rst.put("grade_swtich", section().getIntValue("grade_switch"));
        rst.put("grade_h5_url", server.fileUrl("member_grade.html"));
        rst.put("total_integral", account.total_score);
        JSONObject features = section().getJSONObject("app_feature");
        rst.put("point_type", features != null && features.getBooleanValue("jfsc") ? 1 : 2);
        JSONArray tasks = new JSONArray();
        JSONArray configured = section().getJSONArray("tasks");
        for (int i = 0; configured != null && i < configured.size(); i++) {
            JSONObject task = StandInServer.copy(configured.getJSONObject(i));
            int frequency = task.getIntValue("frequency");
            int done = Math.min(frequency, progress(account, task.getIntValue("member_task_type")));
            task.put("finish_times", done);
            task.put("completed", done >= frequency ? 1 : 0);
            tasks.add(task);
        }
        rst.put("user_task_list", tasks);
        JSONObject data = new JSONObject(true);
        data.put("rst", rst);
        return data;
    }

    /**
     * Signs in for today: the sign-in task's experience and points, and the days signed in a row. Answers
     * {@code {serialdays, signExperience, signIntegral, signCommonInfo}} (today's almanac). Once a day: a second
     * sign-in answers 52007.
     */
    private Object signIn(Request r) {
        Account account = r.member();
        Member m = state(account);
        LocalDate today = today();
        if (today.equals(m.lastSign)) throw new ApiError(52007, "今天已经签到过了，明天再来吧");
        JSONObject task = task(1);
        if (task == null) throw new ApiError(52005, "签到活动暂未开放");
        m.serialDays = today.minusDays(1).equals(m.lastSign) ? m.serialDays + 1 : 1;
        m.lastSign = today;
        int experience = task.getIntValue("experience");
        int integral = task.getIntValue("integral");
        award(account, task.getString("name"), experience, integral);
        JSONObject data = new JSONObject(true);
        data.put("serialdays", m.serialDays);
        data.put("signExperience", experience);
        data.put("signIntegral", integral);
        data.put("signCommonInfo", almanac(today));
        return data;
    }

    /** Field {@code pageNo} (from 1): {@code {"rst":{has_next, detail:[{task_name, in_out_point, occur_time}]}}}. */
    private Object getPointDetail(Request r) {
        Account account = r.member();
        int pageNo;
        try {
            pageNo = Math.max(1, Integer.parseInt(r.field("pageNo")));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad pageNo: " + r.field("pageNo"));
        }
        List<JSONObject> history = new ArrayList<>(state(account).points);
        Collections.reverse(history);
        int from = Math.min(history.size(), (pageNo - 1) * PAGE);
        int to = Math.min(history.size(), from + PAGE);
        JSONObject rst = new JSONObject(true);
        rst.put("has_next", to < history.size() ? 1 : 0);
        rst.put("detail", new JSONArray(new ArrayList<Object>(history.subList(from, to))));
        JSONObject data = new JSONObject(true);
        data.put("rst", rst);
        return data;
    }

    /** {@code {invite_code, invite_url}}: the account's code and the app's download link carrying it. */
    private Object getInviteCode(Request r) {
        Account account = r.member();
        JSONObject latest = server.data().getJSONObject("latest_version");
        String download = server.fileUrl(latest == null ? "app.apk" : latest.getString("pkg_url"));
        JSONObject data = new JSONObject(true);
        data.put("invite_code", account.ref_code);
        data.put("invite_url", download + "?ref_code=" + account.ref_code);
        return data;
    }

    // ------------------------------------------------------------------ local tab

    /** {@code {"areas":[{id, name}]}}: the cities that have channels. */
    private Object getOtherCity(Request r) {
        JSONArray areas = new JSONArray();
        for (String city : localChannels().keySet()) {
            JSONObject area = new JSONObject(true);
            area.put("id", city);
            area.put("name", city);
            areas.add(area);
        }
        JSONObject data = new JSONObject(true);
        data.put("areas", areas);
        return data;
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject section() {
        return server.data().getJSONObject(SECTION);
    }

    private Member state(Account account) {
        return members.computeIfAbsent(account.id, id -> new Member());
    }

    private static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    private static String text(Request r) {
        String content = r.field("content") == null ? "" : r.field("content").trim();
        if (content.isEmpty()) throw new ApiError(400, "内容不能为空");
        if (content.length() > MAX_TEXT) throw new ApiError(400, "内容不能超过" + MAX_TEXT + "字");
        return content;
    }

    /** Adds experience and points (the account's total_score) and a line of the points history. */
    private void award(Account account, String taskName, int experience, int integral) {
        Member m = state(account);
        m.experience += experience;
        account.total_score += integral;
        JSONObject line = new JSONObject(true);
        line.put("task_name", taskName);
        line.put("in_out_point", integral);
        line.put("occur_time", System.currentTimeMillis());
        m.points.add(line);
    }

    private JSONArray grades() {
        JSONArray grades = section().getJSONArray("grades");
        if (grades == null || grades.isEmpty()) throw new ApiError(404, "等级暂不可用");
        return grades;
    }

    /** The highest grade whose experience the account has reached. */
    private JSONObject grade(int experience) {
        JSONArray grades = grades();
        JSONObject reached = grades.getJSONObject(0);
        for (int i = 0; i < grades.size(); i++) {
            if (experience >= grades.getJSONObject(i).getIntValue("experience")) reached = grades.getJSONObject(i);
        }
        return reached;
    }

    private JSONObject task(int type) {
        JSONArray tasks = section().getJSONArray("tasks");
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            if (tasks.getJSONObject(i).getIntValue("member_task_type") == type) return tasks.getJSONObject(i);
        }
        return null;
    }

    /** How often the account did a task today: sign in (1), comment (4), invite (7); set an avatar (12) once. */
    private int progress(Account account, int type) {
        Member m = state(account);
        LocalDate today = today();
        switch (type) {
            case 1:
                return today.equals(m.lastSign) ? 1 : 0;
            case 4:
                int comments = 0;
                for (JSONObject c : comments()) {
                    if (account.id.equals(c.getString("account_id")) && today.equals(day(c.getLongValue("created_at")))) comments++;
                }
                return comments;
            case 7:
                int invited = 0;
                for (LocalDate d : m.invitedOn) {
                    if (today.equals(d)) invited++;
                }
                return invited;
            case 12:
                return m.avatarSet ? 1 : 0;
            default:
                return 0;
        }
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    /** The day's almanac: date, weekday, holiday, the lunar year, animal and date, the day, 宜 and 忌. */
    private JSONObject almanac(LocalDate date) {
        JSONObject info = new JSONObject(true);
        info.put("date", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
        info.put("weekday", WEEKDAYS[date.getDayOfWeek().getValue() - 1]);
        JSONObject holidays = section().getJSONObject("holidays");
        String holiday = holidays == null ? null : holidays.getString(String.format(Locale.ROOT, "%02d-%02d", date.getMonthValue(), date.getDayOfMonth()));
        info.put("holiday", holiday == null ? "" : holiday);
        ChineseCalendar lunar = new ChineseCalendar(TimeZone.getTimeZone(ZONE.getId()));
        lunar.setTime(Date.from(date.atStartOfDay(ZONE).toInstant()));
        int cycleYear = lunar.get(ChineseCalendar.YEAR) - 1;
        info.put("lunar_year", "" + STEMS.charAt(cycleYear % 10) + BRANCHES.charAt(cycleYear % 12) + "年");
        info.put("animals_year", ANIMALS.charAt(cycleYear % 12) + "年");
        info.put("lunar", (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
                + LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)] + "月" + lunarDay(lunar.get(ChineseCalendar.DAY_OF_MONTH)));
        info.put("day", String.valueOf(date.getDayOfMonth()));
        info.put("suits", pick(section().getJSONArray("almanac_suits"), date.getDayOfYear() * 3, 6));
        info.put("avoids", pick(section().getJSONArray("almanac_avoids"), date.getDayOfYear() * 5, 4));
        return info;
    }

    private static String lunarDay(int day) {
        String[] digits = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        if (day <= 10) return "初" + digits[day];
        if (day < 20) return "十" + digits[day - 10];
        if (day == 20) return "二十";
        if (day < 30) return "廿" + digits[day - 20];
        return "三十";
    }

    /** count entries of the list from start on (wrapping round), each once. */
    private static JSONArray pick(JSONArray list, int start, int count) {
        JSONArray picked = new JSONArray();
        for (int i = 0; list != null && i < Math.min(count, list.size()); i++) {
            picked.add(list.get((start + i) % list.size()));
        }
        return picked;
    }

    /** The rows after the cursor (sort_number below it; none: from the newest), at most a page. */
    private static JSONArray page(List<JSONObject> rowsNewestFirst, String cursor) {
        long after = Long.MAX_VALUE;
        if (cursor != null && !cursor.isEmpty()) {
            try {
                after = Long.parseLong(cursor);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "bad sort_number: " + cursor);
            }
        }
        JSONArray page = new JSONArray();
        for (JSONObject row : rowsNewestFirst) {
            if (page.size() == PAGE) break;
            if (sortOf(row) < after) page.add(row);
        }
        return page;
    }

    private static long sortOf(JSONObject row) {
        return Long.parseLong(row.getString("sort_number"));
    }

    // ------------------------------------------------------------------ other sections' data

    private JSONObject detail() {
        JSONObject detail = server.data().getJSONObject("detail");
        return detail == null ? new JSONObject() : detail;
    }

    /** The account's favourites in the section "detail" ([{id, sort_number}], newest first); null for none. */
    private JSONArray collections(Account account) {
        JSONObject all = detail().getJSONObject("collections");
        return all == null ? null : all.getJSONArray(account.id);
    }

    /** Every comment of the section "detail". */
    private List<JSONObject> comments() {
        JSONArray comments = detail().getJSONArray("comments");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; comments != null && i < comments.size(); i++) list.add(comments.getJSONObject(i));
        list.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("sort_number")).reversed());
        return list;
    }

    /** Others' replies to the account's comments, newest first. */
    private List<JSONObject> repliesTo(Account account) {
        List<JSONObject> all = comments();
        Map<String, JSONObject> mine = new HashMap<>();
        for (JSONObject c : all) {
            if (account.id.equals(c.getString("account_id"))) mine.put(c.getString("id"), c);
        }
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject c : all) {
            if (mine.containsKey(c.getString("parent_id")) && !account.id.equals(c.getString("account_id"))) replies.add(c);
        }
        return replies;
    }

    private List<JSONObject> dynamicMessages() {
        JSONArray messages = section().getJSONArray("dynamic_messages");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; messages != null && i < messages.size(); i++) list.add(messages.getJSONObject(i));
        list.sort(Comparator.comparingLong(MineEndpoints::sortOf).reversed());
        return list;
    }

    /** A comment as the app's NewsCommentBean: the commenter's picture as a URL, what it answers. */
    private JSONObject presentComment(JSONObject c) {
        JSONObject view = StandInServer.copy(c);
        view.remove("account_id");
        server.putFileUrls(view, "portrait_url");
        view.put("sort_number", String.valueOf(c.getLongValue("sort_number")));
        DetailEndpoints.putParent(view, detail().getJSONArray("comments"));
        return view;
    }

    private JSONObject localChannels() {
        JSONObject channels = NewsEndpoints.data(server).getJSONObject("local_channels");
        return channels == null ? new JSONObject(true) : channels;
    }

    /** {@link DetailEndpoints#listItem} with its sort_number as text; null when unknown. */
    private JSONObject newsItem(String id) {
        JSONObject item = DetailEndpoints.listItem(server, id);
        if (item != null && item.containsKey("sort_number")) item.put("sort_number", String.valueOf(item.getLongValue("sort_number")));
        return item;
    }
}
