/*
 * Picks the adapter for a domain name, returning a new instance on every call.
 */
package com.xiaomi.ai.nlp.factoid.adapters;

public class DomainAdapterFactory {
    public static DomainAdapter getInstance(String domain) {
        // A null domain throws NullPointerException in a string switch. Any unlisted name,
        // including a case variant of a listed one, gets DefaultAdapter.
        switch (domain) {
            case "video": return new VideoAdapter();
            case "alarm": return new AlarmAdapter();
            case "time": return new TimeAdapter();
            case "weather": return new WeatherAdapter();
            case "news" : return new NewsAdapter();
            case "soundboxnews" : return new NewsAdapter();
            case "mobileVideo": return new VideoAdapter();
            case "smartMiot" : return new SmartMiotAdapter();
            // sports shares the alarm handling.
            case "sports":  return new AlarmAdapter();
            default: return new DefaultAdapter();
        }
    }
}
