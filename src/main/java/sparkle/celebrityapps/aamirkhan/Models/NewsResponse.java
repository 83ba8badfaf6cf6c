/*
 * getNews returns the held page as it is, and it is null if never filled.
 */
package sparkle.celebrityapps.aamirkhan.Models;

import java.util.List;

/**
 * One page of news.
 */
public class NewsResponse {
    private List<News> news;

    public List<News> getNews() {
        return news;
    }
}
