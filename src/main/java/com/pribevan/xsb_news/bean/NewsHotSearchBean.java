package com.pribevan.xsb_news.bean;

/**
 * A search word (hot word or history entry). Two beans with the same content are equal.
 */
public class NewsHotSearchBean {
    public String content;

    public NewsHotSearchBean() {
    }

    public NewsHotSearchBean(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsHotSearchBean)) return false;
        String other = ((NewsHotSearchBean) o).content;
        return content == null ? other == null : content.equals(other);
    }

    @Override
    public int hashCode() {
        return content == null ? 0 : content.hashCode();
    }
}
