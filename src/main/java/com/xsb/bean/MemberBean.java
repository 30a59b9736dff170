package com.xsb.bean;

import com.pribevan.xsb_core_net.basebean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The member centre of the signed-in user: grade, experience, points and the tasks (rst). The page
 * shows it as rows: the head (getHead), the points (getPointType) and the tasks (getItemTasks).
 */
public class MemberBean extends BaseResponse {
    public RstBean rst;

    /** The head row (avatar, name, grade and experience); null without rst. */
    public Head getHead() {
        if (rst == null) {
            return null;
        }
        Head head = new Head();
        head.image_url = rst.image_url;
        head.nick_name = rst.nick_name;
        head.cur_grade_name = rst.cur_grade_name;
        head.grade_swtich = rst.grade_swtich;
        head.is_full_level = rst.is_full_level;
        head.cur_grade = rst.cur_grade;
        head.cur_sub_experience = rst.cur_sub_experience;
        head.total_sub_experience = rst.total_sub_experience;
        head.next_grade_name = rst.next_grade_name;
        return head;
    }

    /** The points row; null without rst. */
    public ShoppingPoint getPointType() {
        if (rst == null) {
            return null;
        }
        ShoppingPoint point = new ShoppingPoint();
        point.type = rst.point_type;
        point.point = rst.total_integral;
        return point;
    }

    /** The tasks, never null. */
    public List<RstBean.UserTaskListBean> getItemTasks() {
        return rst == null || rst.user_task_list == null ? new ArrayList<RstBean.UserTaskListBean>() : rst.user_task_list;
    }

    public static class RstBean {
        public String nick_name;
        public String image_url;
        public int cur_grade;
        public String cur_grade_name;
        public String next_grade_name;
        /** Experience gained within the current grade, and needed for the next one. */
        public int cur_sub_experience;
        public int total_sub_experience;
        /** 1: the top grade is reached. */
        public int is_full_level;
        /** 1: grades are shown, 0: not. */
        public int grade_swtich;
        public String grade_h5_url;
        public long total_integral;
        /** 1: the points row opens the points shop, 2: it says "继续加油". */
        public int point_type;
        public List<UserTaskListBean> user_task_list;

        public static class UserTaskListBean {
            public String id;
            public String name;
            /** 1 sign in, 2-12 tasks done elsewhere in the app. */
            public int member_task_type;
            /** 1: done for today. */
            public int completed;
            public int finish_times;
            public int frequency;
            public int experience;
            public int integral;
        }
    }

    public static class Head {
        public String image_url;
        public String nick_name;
        public String cur_grade_name;
        public int grade_swtich;
        public int is_full_level;
        public int cur_grade;
        public int cur_sub_experience;
        public int total_sub_experience;
        public String next_grade_name;
    }

    public static class ShoppingPoint {
        public int type;
        public long point;
    }
}
