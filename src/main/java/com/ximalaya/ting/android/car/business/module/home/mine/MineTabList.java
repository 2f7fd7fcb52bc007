/*
 * Builds the fixed, ordered list of entries for the account section. Each entry is a ModuleItem
 * that pairs a Chinese title with a factory for its page fragment. The list is filled once, by the
 * instance initializer of an anonymous ArrayList, when the class initializes. Every entry reports
 * the same id, so an entry's position in the list is the only thing that tells it apart from the
 * others.
 */
package com.ximalaya.ting.android.car.business.module.home.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.business.module.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public class MineTabList {
    /**
     * The initial capacity of 7 equals the seven add calls below, so the backing array is never
     * grown. The final modifier fixes only the reference, so entries can still be added or removed
     * at run time.
     */
    public static final List<ModuleItem> tabs = new ArrayList<ModuleItem>(7) {
        {
            // The first entry opens the login page. Here and in every entry below, createFragment
            // ignores the bundle and returns whatever the page's static newInstance gives.
            add(new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return LoginFragment.newInstance();
                }

                @Override
                public CharSequence getTitle() {
                    return "账号信息";
                }

                // All seven entries return -1, so callers cannot look an entry up by id and must
                // rely on its index in tabs.
                @Override
                public long getId() {
                    return -1;
                }
            });


            add(new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return CouponFragment.newInstance();
                }

                @Override
                public CharSequence getTitle() {
                    return "优惠券包";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });

            add(new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return ListenPreferenceFragment.newInstance();
                }

                @Override
                public CharSequence getTitle() {
                    return "收听偏好";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });

            add(new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return CookieFragment.newInstance();
                }

                @Override
                public CharSequence getTitle() {
                    return "清理缓存";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });

            add(new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return VersionFragment.newInstance();
                }

                @Override
                public CharSequence getTitle() {
                    return "查看版本";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });

            add(new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return FeedBackFragment.newInstance();
                }

                @Override
                public CharSequence getTitle() {
                    return "我要反馈";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });
            // The last entry sits at index 6. Adding an entry means raising the capacity hint and
            // inserting the entry at the index it should have.
            add(new ModuleItem() {
                @Override
                public Fragment createFragment(Bundle bundle) {
                    return AgreementFragment.newInstance();
                }

                @Override
                public CharSequence getTitle() {
                    return "用户协议";
                }

                @Override
                public long getId() {
                    return -1;
                }
            });
        }
    };

}
