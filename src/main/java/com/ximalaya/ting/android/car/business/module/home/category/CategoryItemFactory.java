/*
 * Turns category tags and child metadata into ModuleItem tab descriptors, each of which supplies a
 * title, an id and a factory for its page fragment. buildItems sends every server tag through
 * createItem, which picks a fragment class by the tag's type and returns null for unknown types;
 * buildItems drops those nulls. createTabs returns one of two fixed three-tab sets of
 * CategoryHotOrLastFragmentH pages, and buildChildItems makes one tab per child metadata entry. No
 * fragment is built until a host calls createFragment, and only the sorting fragments get the
 * host's bundle.
 */
package com.ximalaya.ting.android.car.business.module.home.category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ximalaya.ting.android.car.base.util.EmptyUtil;
import com.ximalaya.ting.android.car.business.model.MetaAttributeCard;
import com.ximalaya.ting.android.car.business.module.ModuleItem;
import com.ximalaya.ting.android.car.opensdk.model.category.IotCategoryTag;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemFactory {
    private static CategoryOnekeyFragmentH cachedFragment;

    /**
     * Keeps the input order and drops tags whose type has no item, so the result can be shorter
     * than the input. For example, tags of types 1, 4 and 2 give two items: the one-key tab, then
     * the main-page tab. The list must be non-null because size() is called before the loop.
     */
    public static final List<ModuleItem> buildItems(List<IotCategoryTag> list) {
        List<ModuleItem> arrayList = new ArrayList<>(list.size());
        for (IotCategoryTag iotCategoryTag : list) {
            ModuleItem item = createItem(iotCategoryTag);
            if (item != null) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    /**
     * Each returned item holds the captured tag and reads its title and id on every call instead
     * of copying them at creation.
     */
    private static final ModuleItem createItem(IotCategoryTag iotCategoryTag) {
        if (iotCategoryTag.getType() == 1) {
            return new ModuleItem() {
                @Override
                public CharSequence getTitle() {
                    return iotCategoryTag.getTitle();
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    // Types 1 and 3 ignore both the bundle and the tag when they build their
                    // fragment.
                    return CategoryOnekeyFragmentH.newInstance();
                }

                @Override
                public long getId() {
                    return iotCategoryTag.getId();
                }
            };
        }
        if (iotCategoryTag.getType() == 2) {
            return new ModuleItem() {
                @Override
                public CharSequence getTitle() {
                    return iotCategoryTag.getTitle();
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    // Type 2 is the only type whose fragment receives the tag's own title and id.
                    return CategoryMainPageFragmentH.newInstance(iotCategoryTag.getTitle(), iotCategoryTag.getId());
                }

                @Override
                public long getId() {
                    return iotCategoryTag.getId();
                }
            };
        }
        if (iotCategoryTag.getType() == 3) {
            return new ModuleItem() {
                @Override
                public CharSequence getTitle() {
                    return iotCategoryTag.getTitle();
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    return CategoryAllItemFragmentH.newInstance();
                }

                @Override
                public long getId() {
                    return iotCategoryTag.getId();
                }
            };
        }
        // Any other type yields null, which buildItems filters out.
        return null;
    }

    /**
     * Both sets have exactly three tabs and share the titles of the second and third tabs. They
     * differ in the sort key passed to each fragment and in the integer argument, which is 4104
     * for every tab in the alternative set and 4098 in the default set. Each tab forwards the
     * host's bundle to its fragment unchanged.
     */
    public static final List<ModuleItem> createTabs(boolean alternative) {
        if (alternative) {
            // This anonymous ArrayList subclass adds its three items in an instance initializer,
            // so the list is full as soon as it is constructed.
            return new ArrayList<ModuleItem>(3) {
                {
                    add(new ModuleItem() {
                        @Override
                        public Fragment createFragment(Bundle bundle) {
                            return CategoryHotOrLastFragmentH.newInstance("hot", bundle, 4104);
                        }

                        @Override
                        public CharSequence getTitle() {
                            return "综合";
                        }

                        @Override
                        public long getId() {
                            // Fixed tabs have no backing category, and all three return -1, so
                            // getId cannot tell them apart; use position or title instead.
                            return -1;
                        }
                    });
                    add(new ModuleItem() {
                        @Override
                        public Fragment createFragment(Bundle bundle) {
                            return CategoryHotOrLastFragmentH.newInstance("mostplay", bundle, 4104);
                        }

                        @Override
                        public CharSequence getTitle() {
                            return "最热";
                        }

                        @Override
                        public long getId() {
                            return -1;
                        }
                    });
                    add(new ModuleItem() {
                        @Override
                        public Fragment createFragment(Bundle bundle) {
                            return CategoryHotOrLastFragmentH.newInstance("recent", bundle, 4104);
                        }

                        @Override
                        public CharSequence getTitle() {
                            return "最新";
                        }

                        @Override
                        public long getId() {
                            return -1;
                        }
                    });
                }
            };
        }
        // This is the default set, used when alternative is false.
        return new ArrayList<ModuleItem>(3) {
            {
                add(new ModuleItem() {
                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("jingping", bundle, 4098);
                    }

                    @Override
                    public CharSequence getTitle() {
                        return "精品";
                    }

                    @Override
                    public long getId() {
                        return -1;
                    }
                });
                add(new ModuleItem() {
                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("hottest", bundle, 4098);
                    }

                    @Override
                    public CharSequence getTitle() {
                        return "最热";
                    }

                    @Override
                    public long getId() {
                        return -1;
                    }
                });
                add(new ModuleItem() {
                    @Override
                    public Fragment createFragment(Bundle bundle) {
                        return CategoryHotOrLastFragmentH.newInstance("newest", bundle, 4098);
                    }

                    @Override
                    public CharSequence getTitle() {
                        return "最新";
                    }

                    @Override
                    public long getId() {
                        return -1;
                    }
                });
            }
        };
    }

    /**
     * Produces one item per child, in input order, with no filtering. Every child opens the same
     * "hottest" fragment with 4098, and only the title and getId differ. The child's categoryId is
     * exposed through getId and is never passed to the fragment here, so the fragment sees only
     * what the host puts in the bundle.
     */
    public static final List<ModuleItem> buildChildItems(List<MetaAttributeCard.ChildMetadatas> list) {
        List<ModuleItem> arrayList = new ArrayList<>();

        // Empty input returns the fresh empty list built above rather than a shared instance.
        if (EmptyUtil.isEmptyList(list)) {
            return arrayList;
        }

        for (final MetaAttributeCard.ChildMetadatas childMetadatas : list) {
            arrayList.add(new ModuleItem() {
                @Override
                public CharSequence getTitle() {
                    return childMetadatas.getTitle();
                }

                @Override
                public Fragment createFragment(Bundle bundle) {
                    return CategoryHotOrLastFragmentH.newInstance("hottest", bundle, 4098);
                }

                @Override
                public long getId() {
                    return childMetadatas.getCategoryId();
                }
            });
        }

        return arrayList;
    }

    public static void clearCache() {
        cachedFragment = null;
    }
}
