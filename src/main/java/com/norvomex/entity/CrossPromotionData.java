/*
 * Holds the parsed cross promotion config: the promoted apps with their link, icon, banner, and
 * names and banner texts keyed by lag, plus one sequence list per ad position. The nested app
 * types are Serializable but the outer class and PromotionSequence are not, so only single
 * CrossPromotion objects can go through Java serialization.
 */
package com.norvomex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Cross promotion remote config: the promoted apps and, per ad position, the order to offer them.
 */
public class CrossPromotionData {

    public List<CrossPromotion> crossPromotion;

    public List<PromotionSequence> promotionSequence;

    public static class CrossPromotion implements Serializable {

        public int index;

        public String pkg;

        public String url;

        public String appIconUrl;

        public String bannerUrl;

        public List<AppName> appName;

        public List<BannerContent> bannerContent;

        public static class AppName implements Serializable {

            public String lag;

            public String content;
        }

        public static class BannerContent implements Serializable {

            public String lag;

            public List<String> content;
        }
    }

    public static class PromotionSequence {

        public String adPosition;

        public List<Integer> sequence;
    }
}
