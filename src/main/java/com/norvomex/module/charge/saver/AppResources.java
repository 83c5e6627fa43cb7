package com.norvomex.module.charge.saver;

import com.ivymobi.battery.free.R;

/**
 * The charge saver's resources, each the app's R value of the same name.
 */
public final class AppResources {

    public static final class layout {
        public static final int ivy_battery_notification = R.layout.ivy_battery_notification;
        public static final int ivy_battery_charge_finish_notification = R.layout.ivy_battery_charge_finish_notification;
    }

    public static final class id {
        public static final int ivy_battery_battery_current_level = R.id.ivy_battery_battery_current_level;
        public static final int ivy_battery_notification_time_left = R.id.ivy_battery_notification_time_left;
        public static final int ivy_battery_battery_level = R.id.ivy_battery_battery_level;
        public static final int ivy_battery_battery_state = R.id.ivy_battery_battery_state;
        public static final int ivy_battery_notification_icon = R.id.ivy_battery_notification_icon;
        public static final int ivy_battery_notification_clean = R.id.ivy_battery_notification_clean;
        public static final int ivy_battery_notification_charge_finish_head = R.id.ivy_battery_notification_charge_finish_head;
        public static final int ivy_battery_notification_charge_finish_level = R.id.ivy_battery_notification_charge_finish_level;
    }

    public static final class drawable {
        public static final int ivy_battery_inner_icon = R.mipmap.ivy_battery_inner_icon;
        public static final int ivy_battery_notification_battery_charging_on = R.mipmap.ivy_battery_notification_battery_charging_on;
        public static final int ivy_battery_notification_battery_charging_finish = R.mipmap.ivy_battery_notification_battery_charging_finish;
        public static final int ivy_battery_notification_charge_finish_100 = R.mipmap.ivy_battery_notification_charge_finish_100;
        public static final int ivy_battery_notification_charge_finish_70 = R.mipmap.ivy_battery_notification_charge_finish_70;
        public static final int ivy_battery_notification_charge_finish_20 = R.mipmap.ivy_battery_notification_charge_finish_20;
    }

    public static final class color {
        public static final int ivy_battery_notification_charge_on_first_level = R.color.ivy_battery_notification_charge_on_first_level;
        public static final int ivy_battery_notification_charge_on_second_level = R.color.ivy_battery_notification_charge_on_second_level;
        public static final int ivy_battery_notification_charge_on_third_level = R.color.ivy_battery_notification_charge_on_third_level;
        public static final int ivy_battery_notification_charge_finish_level_100 = R.color.ivy_battery_notification_charge_finish_level_100;
        public static final int ivy_battery_notification_charge_finish_level_70 = R.color.ivy_battery_notification_charge_finish_level_70;
        public static final int ivy_battery_notification_charge_finish_level_20 = R.color.ivy_battery_notification_charge_finish_level_20;
    }

    public static final class string {
        public static final int ivy_battery_notification_charge_finish_level_100 = R.string.ivy_battery_notification_charge_finish_level_100;
        public static final int ivy_battery_notification_charge_finish_level_70 = R.string.ivy_battery_notification_charge_finish_level_70;
        public static final int ivy_battery_notification_charge_finish_level_20 = R.string.ivy_battery_notification_charge_finish_level_20;
    }

    public static final class IdRes {
        public static final int ivy_battery_charge_saver_cur_time = R.id.ivy_battery_charge_saver_cur_time;
        public static final int ivy_battery_charge_saver_cur_date = R.id.ivy_battery_charge_saver_cur_date;
        public static final int ivy_battery_charge_saver_cur_week = R.id.ivy_battery_charge_saver_cur_week;
        public static final int ivy_battery_charge_saver_ad_view = R.id.ivy_battery_charge_saver_ad_view;
        public static final int ivy_battery_charge_saver_memory_text = R.id.ivy_battery_charge_saver_memory_text;
        public static final int ivy_battery_charge_saver_memory_img = R.id.ivy_battery_charge_saver_memory_img;
        public static final int ivy_battery_charge_saver_cpu_text = R.id.ivy_battery_charge_saver_cpu_text;
        public static final int ivy_battery_charge_saver_cpu_temp = R.id.ivy_battery_charge_saver_cpu_temp;
        public static final int ivy_battery_charge_saver_battery_temp_text = R.id.ivy_battery_charge_saver_battery_temp_text;
        public static final int ivy_battery_charge_saver_battery_temp_img = R.id.ivy_battery_charge_saver_battery_temp_img;
        public static final int ivy_battery_charge_saver_talk = R.id.ivy_battery_charge_saver_talk;
        public static final int ivy_battery_charge_saver_internet = R.id.ivy_battery_charge_saver_internet;
        public static final int ivy_battery_charge_saver_game = R.id.ivy_battery_charge_saver_game;
        public static final int ivy_battery_charge_saver_unlock_view = R.id.ivy_battery_charge_saver_unlock_view;
        public static final int ivy_battery_charge_saver_more = R.id.ivy_battery_charge_saver_more;
        public static final int ivy_battery_charge_saver_charging_left = R.id.ivy_battery_charge_saver_charging_left;
        public static final int ivy_battery_charge_saver_switch_layout = R.id.ivy_battery_charge_saver_switch_layout;
        public static final int ivy_battery_charge_saver_switch = R.id.ivy_battery_charge_saver_switch;
        public static final int ivy_battery_charge_saver_battery_layout = R.id.ivy_battery_charge_saver_battery_layout;
        public static final int ivy_battery_charge_saver_msg = R.id.ivy_battery_charge_saver_msg;
        public static final int ivy_battery_charge_saver_charging_level = R.id.ivy_battery_charge_saver_charging_level;
        public static final int ivy_battery_charge_saver_title = R.id.ivy_battery_charge_saver_title;
        public static final int ivy_battery_charge_icon = R.id.ivy_battery_charge_icon;
        public static final int ivy_battery_charge_saver_ani_one = R.id.ivy_battery_charge_saver_ani_one;
        public static final int ivy_battery_charge_saver_contain_one = R.id.ivy_battery_charge_saver_contain_one;
        public static final int ivy_battery_charge_saver_ani_two = R.id.ivy_battery_charge_saver_ani_two;
        public static final int ivy_battery_charge_saver_contain_two = R.id.ivy_battery_charge_saver_contain_two;
        public static final int ivy_battery_charge_saver_ani_three = R.id.ivy_battery_charge_saver_ani_three;
        public static final int ivy_battery_charge_saver_contain_three = R.id.ivy_battery_charge_saver_contain_three;
        public static final int ivy_battery_charge_saver_icon_one = R.id.ivy_battery_charge_saver_icon_one;
        public static final int ivy_battery_charge_saver_icon_two = R.id.ivy_battery_charge_saver_icon_two;
        public static final int ivy_battery_charge_saver_icon_three = R.id.ivy_battery_charge_saver_icon_three;
    }

    public static final class LayoutRes {
        public static final int ivy_battery_native_ad = R.layout.ivy_battery_native_ad;
        public static final int ivy_battery_charge_saver = R.layout.ivy_battery_charge_saver;
    }

    public static final class StringRes {
        public static final int ivy_battery_charging_on_left = R.string.ivy_battery_charging_on_left;
        public static final int ivy_battery_charging_use_left = R.string.ivy_battery_charging_use_left;
        public static final int ivy_battery_ivy_battery = R.string.ivy_battery_ivy_battery;
    }

    public static final class DrawableRes {
        public static final int ivy_battery_charge_saver_parent = R.mipmap.ivy_battery_charge_saver_parent;
        public static final int ivy_battery_charge_saver_wave = R.mipmap.ivy_battery_charge_saver_wave;
        public static final int ivy_battery_charge_saver_wave_filling = R.mipmap.ivy_battery_charge_saver_wave_filling;
        public static final int ivy_battery_charge_saver_temp = R.mipmap.ivy_battery_charge_saver_temp;
        public static final int ivy_battery_charge_saver_cpu = R.mipmap.ivy_battery_charge_saver_cpu;
        public static final int ivy_battery_charge_saver_memory = R.mipmap.ivy_battery_charge_saver_memory;
        public static final int ivy_battery_splash_icon = R.mipmap.ivy_battery_splash_icon;
    }

    public static final class ColorRes {
        public static final int ivy_battery_charging_level_red = R.color.ivy_battery_charging_level_red;
        public static final int ivy_battery_charging_level_green = R.color.ivy_battery_charging_level_green;
        public static final int ivy_battery_charge_saver_level_green = R.color.ivy_battery_charge_saver_level_green;
        public static final int ivy_battery_charge_saver_level_yellow = R.color.ivy_battery_charge_saver_level_yellow;
        public static final int ivy_battery_charge_saver_level_red = R.color.ivy_battery_charge_saver_level_red;
    }

    public static final class Styleable {
        public static final int[] ADLabel = R.styleable.ADLabel;
        public static final int ADLabel_ad_text = R.styleable.ADLabel_ad_text;
        public static final int ADLabel_ad_text_color = R.styleable.ADLabel_ad_text_color;
        public static final int ADLabel_ad_text_size = R.styleable.ADLabel_ad_text_size;
        public static final int ADLabel_ad_text_bold = R.styleable.ADLabel_ad_text_bold;
        public static final int ADLabel_ad_text_all_caps = R.styleable.ADLabel_ad_text_all_caps;
        public static final int ADLabel_ad_fill_triangle = R.styleable.ADLabel_ad_fill_triangle;
        public static final int ADLabel_ad_background_color = R.styleable.ADLabel_ad_background_color;
        public static final int ADLabel_ad_min_size = R.styleable.ADLabel_ad_min_size;
        public static final int ADLabel_ad_padding = R.styleable.ADLabel_ad_padding;
        public static final int ADLabel_ad_gravity = R.styleable.ADLabel_ad_gravity;
    }
}
