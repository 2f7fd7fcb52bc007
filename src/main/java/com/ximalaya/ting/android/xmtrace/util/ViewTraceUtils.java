/*
 * Builds click-tracking descriptions of Android views and offers small helpers for the same
 * tracking code. createViewTraceInfo is the core: it reads the trace tags stored on the clicked
 * view and its ancestors. From them it builds a "/Class[index]" path, a page stack, the layout id,
 * the list position and a page-prefixed id, and it writes the view's text, check state and child
 * texts into a SpecialProperty. getTraceData and findAncestorTraceData find the business data
 * bound to a view or to the list item that contains it. Other helpers read the app version into a
 * shared static cache, unzip gzip bytes, check permissions and network, and read fields by
 * reflection.
 */
package com.ximalaya.ting.android.xmtrace.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.common.res.CommonTags;
import com.ximalaya.ting.android.xmtrace.AutoTraceHelper.IDataProvider;
import com.ximalaya.ting.android.xmtrace.marker.BaseMarker;
import com.ximalaya.ting.android.xmtrace.marker.TraceMarker;
import com.ximalaya.ting.android.xmtrace.res.TraceTags;
import com.ximalaya.ting.android.xmtrace.model.SpecialProperty;
import com.ximalaya.ting.android.xmtrace.model.WrapModuleData;
import com.ximalaya.ting.android.xmtrace.widget.ListItemProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * 获取用户点击事件详情（如用哪个 view 点击了哪个 tab）的工具类
 *
 */
public class ViewTraceUtils {

	/**
	 * Cache filled by getAppVersionName after a successful lookup; while it is empty or null, each
	 * call asks the PackageManager again.
	 */
	private static String appVersion = "";
	
	/**
	 * A true result makes createViewTraceInfo write "[*]" instead of "[index]" for this view when
	 * it is a parent in the path. Lists, grids, tables, marked containers and views inside a
	 * horizontal scroll view then add no child index to the click id.
	 */
	public static boolean isSkippedView(View view) {
		return hasMultiSameSubView(view) || view instanceof AbsListView || view instanceof RecyclerView || 
                view instanceof GridView || view instanceof TableRow || view instanceof TableLayout || ViewTraceUtils.isInHorizontalScroll(view)
                || isMarkedAsSkippedIndexCounter(view);
	}

    /**
     * Covers a view whose direct parent is a TraceMarker, and RadioGroup, ViewPager and
     * ViewFlipper, which swap the child that is on show.
     */
    private static boolean isMarkedAsSkippedIndexCounter(View view) {
        return view.getParent() instanceof TraceMarker ||
                view instanceof RadioGroup ||
                view instanceof ViewPager ||
                view instanceof ViewFlipper;
    }

	/**
	 * 向上查找若干层父 view，判断 view 是否位于水平 scrollview 中，找到页面标记后停止查找。
	 * @param currentClickView 检测的 view
	 */
    private static boolean isInHorizontalScroll(View currentClickView) {
        int depth = 0;
        // 若果是在HorizonScrollView 的 scrollview 里面的话，最多就检查这么多层了。
        int maxFindLevel = 5;
        boolean hasHorizontalScroll = false;
		Object root = null;
        // Each round first stops if there is no View parent, if the previous round found a
        // page-class tag, or once depth reaches 5. So at most four parents are tested, and the
        // parent of the page-tagged view is the last one tested.
        while (true) {
			if (!(currentClickView.getParent() != null && currentClickView.getParent() instanceof View)) {
				break;
			}
			depth++;
			if (root != null) {
				break;
			} else if (depth >= maxFindLevel) {
                break;
            }
			// Read before the parent test, so the page-tagged view's own parent is still checked
			// in this round; the loop then ends on the next round.
			root = currentClickView.getTag(TraceTags.trace_record_page_class_current);
            if (currentClickView.getParent() instanceof HorizontalScrollView) {
                hasHorizontalScroll = true;
				break;
            }
			currentClickView = (View) currentClickView.getParent();
		}
		return hasHorizontalScroll;
	}
	
	/**
	 * @param view 检测的view
	 * @return 是否标记了有多个相同的子 view
	 */
	public static boolean hasMultiSameSubView(View view) {
		if (view != null) {
			// Either the explicit tag or being a BaseMarker subclass counts; a null view gives
			// false.
			return (view.getTag(TraceTags.trace_id_key_has_multi_same_sub_view)) != null || (view instanceof BaseMarker);
		} 
		return false;
	}

	/**
	 * Only viewId is written, preceded by "-". idName is just returned and never enters the
	 * builder, so the segments carry no labels.
	 */
	private static String appendIdSegment(StringBuilder sb, String idName, String viewId) {
		sb.append("-").append(viewId);
		return idName;
	}

    /**
     * 用 “-” 拼接点击 view 的 id 各段
     *
     * @param fragment 当前view 所属页面（不参与拼接）
     * @param layout view 所属的xml文件布局
     */
	public static String joinIdParts(String fragment, String layout, String viewId, String containerName, String viewTag, boolean isInList, String viewType, boolean alreadyAdded) {

		// Example with the arguments createViewTraceInfo passes: layout "item_album", viewId (the
		// event type) "click", containerName (the list position) "3", viewTag (the view path)
		// "/LinearLayout[2]", viewType null and alreadyAdded false. These yield
		// "-item_album-click-3".
		StringBuilder idBuilder = new StringBuilder();

		if (!TextUtils.isEmpty(layout)) {
			appendIdSegment(idBuilder, "xml", layout);
		}

		if (!TextUtils.isEmpty(viewId) && !alreadyAdded) {
			appendIdSegment(idBuilder, "id", viewId);
		}

		if (!TextUtils.isEmpty(containerName)) {
            appendIdSegment(idBuilder, "tag", containerName);
		}

		// The view path stands in for the id segment. It is appended only when viewId is empty or
		// alreadyAdded is true, so the example above with alreadyAdded true gives
		// "-item_album-3-/LinearLayout[2]".
		if ((TextUtils.isEmpty(viewId) || alreadyAdded) && !TextUtils.isEmpty(viewTag)) {
			appendIdSegment(idBuilder, "view", viewTag);
		}

		if (!TextUtils.isEmpty(viewType)) {
			appendIdSegment(idBuilder, "type", viewType);
		}

		return idBuilder.toString();
	}

    public static Object getListItem(AbsListView view, View currentClickView) {
        Object data = null;
        try {
            if (view.getAdapter() != null) {
                // getPositionForView returns AbsListView.INVALID_POSITION when the view is not
                // inside the list. The raw position still counts headers, which fits getItem on a
                // HeaderViewListAdapter. Any exception from the lookup is logged and null is
                // returned.
                int pos = view.getPositionForView(currentClickView);
                data = view.getAdapter().getItem(pos);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return data;
    }

    public static Object getRecyclerItem(RecyclerView view, View currentClickView) {
        // Only adapters that implement ListItemProvider can supply an item; any other adapter
        // gives null. RecyclerView.NO_POSITION is passed to getItem as is, and exceptions are
        // logged and swallowed.
        if ((view.getAdapter() instanceof ListItemProvider)) {
            try {
                int pos = view.getChildAdapterPosition(currentClickView);
                return ((ListItemProvider) view.getAdapter()).getItem(pos);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isInListContainer(View view) {
        // Only the direct parent is examined. An AbsListView counts only when it has an item click
        // or long-click listener, while a RecyclerView counts whatever listeners it has.
        return isInAbsListWithListener(view) || isInRecyclerView(view);
    }

    private static boolean isInAbsListWithListener(View view) {
        try {
            if (view != null && view.getParent() instanceof AbsListView) {
                AbsListView listView = (AbsListView) view.getParent();
                return listView.getOnItemClickListener() != null || listView.getOnItemLongClickListener() != null;
            }
        } catch(Exception e) {

        }
        return false;
    }

    private static boolean isInRecyclerView(View view) {
        return view.getParent() instanceof RecyclerView;
    }

	/**
	 * 根据当前点击view 获取fragment tag、item position，position是根据listview、rclcyleview
     * 以及在 水平 scrollview 里面的序列。
	 *
	 * @param currentClickView 点击的 view
     * @param eventType event 类型
     * @param property 填充点击 view 的附加属性
	 * @return 点击 view 的 trace 信息
	 */
    public static ViewTraceInfo createViewTraceInfo(View currentClickView, String eventType, SpecialProperty property) throws Exception {
        TraceLog.info("createIdForAClickedView", "获取点击view 的id -------" + currentClickView);

		StringBuilder domainBuilder = new StringBuilder();
		String fragment = null;
		String position = null;
		String pageTitle = null;

		// Resolved before the walk below, because the walk reassigns currentClickView to each
		// ancestor in turn.
		Object viewTraceData = getTraceData(currentClickView);

		List<PageEntry> pageStack = new ArrayList<>();

		if (currentClickView instanceof TextView) {
            TextView textView = (TextView) currentClickView;
			if (textView != null && textView.getText() != null) {
				property.text = textView.getText().toString();
			} else {
                property.text = null;
            }
		}
		if (currentClickView instanceof CompoundButton) {
			if (((CompoundButton)currentClickView).isChecked()) {
				property.switchButton = "on";
			} else {
				property.switchButton = "off";
			}
		}

		// The content description is set to null when absent, so a reused property does not keep a
		// value from an earlier view.
		if (currentClickView.getContentDescription() != null) {
			property.contentDescription = currentClickView.getContentDescription().toString();
		} else {
            property.contentDescription = null;
        }

		boolean isInListContainer = isInListContainer(currentClickView);
		if (TextUtils.isEmpty(eventType) && TextUtils.isEmpty((currentClickView instanceof TextView) ? ((TextView) currentClickView).getText() : "")) {
			currentClickView.getContentDescription();
		}
		// A ViewGroup that is not a direct child of a list container gets the visible texts of its
		// descendants stored in property.subText. List item views skip this.
		if (currentClickView instanceof ViewGroup && !ViewTraceUtils.isInListContainer(currentClickView)) {
            ViewTraceUtils.fillSubText((ViewGroup) currentClickView, property);
		}
		String viewXmlId = null;
		boolean hasMultiSubView = false;
        String pageClass2 = null;
        String pageClass1 = null;
        String currentPageClass = null;
        boolean popMode = false;
		String moduleType = null;
        // Becomes true after the page-root parent, or the first parent in pop mode, has added its
        // segment; no later parent adds a segment to the path.
        boolean isFindPositionStoped = false;

        String itemPositionStr = null;

        IDataProvider pageDataProvider = null;

        String vpPosition = null;
        String containerClassName = null;

		// 自内向外遍历父 view，收集布局、页面、弹窗、模块等标记，并拼接 view 的路径
        ViewGroup currentParent;
        // Climbs from the clicked view to the top of the hierarchy. In each round currentClickView
        // is the child and currentParent its ViewGroup parent. Most values keep the first,
        // innermost, non-null value they find.
        while (currentClickView != null) {
            currentParent = currentClickView.getParent() != null && (currentClickView.getParent() instanceof ViewGroup) ? (ViewGroup) currentClickView.getParent() : null;
			  if (viewXmlId == null) {
				  Object typeTag = currentClickView.getTag(TraceTags.trace_record_layout_file_id);
				  if (typeTag != null) {
					  viewXmlId = (String) typeTag;
				  }
			  }

			  // 非 pop 模式下记录页面渲染栈
			  if (!popMode) {
				  // Every ancestor with a page-class tag adds a PageEntry, innermost first.
				  // currentPageClass keeps the innermost class, and pageTitle keeps the innermost
				  // title found on a page-tagged view.
				  Object trace_activity = currentClickView.getTag(TraceTags.trace_record_page_class_current);
                  if (trace_activity != null) {
                      PageEntry pairs = new PageEntry();

                      if (currentPageClass == null) {
                          currentPageClass = (String) trace_activity;
                      }
                      pairs.pageClass = (String) trace_activity;

                      Object trace_fragment_title = currentClickView.getTag(TraceTags.trace_record_fragment_title);
                      if (trace_fragment_title != null) {
                          pairs.title = (String) trace_fragment_title;
                          if (pageTitle == null) {
                              pageTitle = (String) trace_fragment_title;
                          }
                      }
                      pageStack.add(pairs);
                  }
			  }


            // 取最内层的 fragment id
			if (!popMode && fragment == null) {
				Object trace_fragment = currentClickView.getTag(TraceTags.trace_record_fragment_id);
				if (trace_fragment != null) {
					fragment = (String) trace_fragment;
				}
			}

			if (pageClass2 == null) {
				// The innermost pop-class tag turns on pop mode. From the next round on, page
				// entries and fragment ids are no longer read, and the path gets no segment after
				// this round.
				Object sth = currentClickView.getTag(TraceTags.trace_id_key_pop_class_name);
				if (sth != null) {
					pageClass2 = (String) sth;
					popMode = true;
				}
			}

			if (currentParent instanceof BaseMarker) {
				if (pageClass1 == null) {
					pageClass1 = currentParent.getClass().getSimpleName();
				}
            }

            // 记录最内层的模块类型
            if (moduleType == null) {
                // getModuleType treats "default" as unset, so the search goes on outward past such
                // views.
                moduleType = getModuleType(currentClickView);
            }


            // The top view has no ViewGroup parent. Its own tags were read above, so leaving the
            // loop here loses nothing for it.
            if (currentParent == null) {
                break;
            }

            if (pageDataProvider == null) {
                // The data provider comes from the nearest parent that has one; outer providers
                // are ignored.
                Object dataCallback = currentParent.getTag(TraceTags.trace_id_key_bind_page_data_callback);
                if (dataCallback != null && dataCallback instanceof IDataProvider) {
                    pageDataProvider = (IDataProvider) dataCallback;
                }
            }

            if (!hasMultiSubView && hasMultiSameSubView(currentParent)) {
                hasMultiSubView = true;
            }

            if (!isFindPositionStoped) {
                // Index of the child in currentParent, left at 0 if not found. Each round inserts
                // its segment at the front. Example: a Button that is the third child of a
                // LinearLayout, itself the first child of a FrameLayout, gives
                // "/FrameLayout[0]/LinearLayout[2]".
                int index = 0;
                for (int i = 0; i < currentParent.getChildCount(); i++) {
                    View childAt = currentParent.getChildAt(i);
                    if (childAt == currentClickView) {
                        index = i;
                        break;
                    }
                }
                String skipLabel = "[*]";
                if (!isSkippedView(currentParent)) { // 如果是需要忽略的，就修改 label不记 序列了
                    skipLabel = "[" + index + "]";
                }
                String path = "/" + currentParent.getClass().getSimpleName() + skipLabel;
                domainBuilder.insert(0, path);
            }

            if (currentParent instanceof ViewPager && TextUtils.isEmpty(vpPosition)) {
                vpPosition = String.valueOf(((ViewPager) currentParent).getCurrentItem());
            }

			// The innermost AbsListView sets position to the item's view type. itemPositionStr and
			// property.position take the header-adjusted adapter position, and each outer list
			// overwrites them.
			if (currentParent instanceof AbsListView) {
				AbsListView abslist = (AbsListView) currentParent;
				int[] positionAndType = getListPositionAndType(abslist, currentClickView);
                if (TextUtils.isEmpty(position)) {
                    position = String.valueOf(positionAndType[1]);
                }
                itemPositionStr = String.valueOf(positionAndType[0]);
                property.position = itemPositionStr;
                if (containerClassName == null) {
                    containerClassName = abslist.getClass().getSimpleName();
                }
            }
			// Here position becomes the view-type name from getRecyclerItemName, but only if no
			// inner list has set it. containerClassName, property.position and property.index are
			// overwritten by each RecyclerView met. If its adapter is null, they get whatever
			// itemPositionStr held before.
			if (currentParent instanceof RecyclerView) {
				RecyclerView recyclerView = (RecyclerView) currentParent;
				if (recyclerView.getAdapter() != null) {
					int itemPosition = recyclerView.getChildAdapterPosition(currentClickView);
                    if (TextUtils.isEmpty(position)) {
                        position = String.valueOf(getRecyclerItemName(recyclerView, currentClickView));
                    }
                    itemPositionStr = String.valueOf(itemPosition);
                }
                containerClassName = recyclerView.getClass().getSimpleName();
                property.position = itemPositionStr;
                property.index = itemPositionStr;
			} 

			// 在水平 scrollView 里面
			if (currentParent.getParent() instanceof HorizontalScrollView) {
                int positionInHS = -1;

                for (int i = 0; i < currentParent.getChildCount(); i++) {
					View childView = currentParent.getChildAt(i);
					if (childView == currentClickView) {
                        positionInHS = i;
						break;
					}
				}

                String number = null;
                if (positionInHS >= 0) {
                    number = positionInHS + "";
                }
                property.index = number;
            }

			// The page root's segment was already inserted above, so it stays as the first segment
			// of the path.
			if (currentParent.getTag(TraceTags.trace_mark_view_is_page_root_view) != null) {
                isFindPositionStoped = true;
			}

            if (popMode) {
                isFindPositionStoped = true;
            }
            currentClickView = (View) currentParent;
        }

        // pop 模式下不拼接布局 id，否则使用最外层记录的页面类名
        if (popMode) {
            viewXmlId = null;
        } else {
            pageClass2 = currentPageClass;
        }

        String viewId = null;
		// joinIdParts receives layout = viewXmlId, viewId = eventType, containerName = position
		// (null in pop mode), viewTag = the path, viewType = moduleType and alreadyAdded =
		// hasMultiSubView.
		String id = joinIdParts(pageClass2, viewXmlId, eventType,
				popMode ? null : position, domainBuilder.toString(),
                isInListContainer, moduleType, hasMultiSubView);

        // id 以页面类的简单类名为前缀
        if (TextUtils.isEmpty(pageClass2)) {
            viewId = "";
        } else {
            // Example: page class "a.b.HomeFragment" and id "-item_album-click-3" give
            // "HomeFragment-item_album-click-3". A page class ending in "." yields an empty simple
            // name, so viewId becomes "".
            viewId = pageClass2.substring(pageClass2.lastIndexOf(".") + 1, pageClass2.length());
            if (!TextUtils.isEmpty(viewId)) {
                viewId = viewId + id;
            } else {
                viewId = "";
            }
        }

        // toTraceKey wraps the innermost title, so "Home" becomes ":Home#". The position stored
        // below keeps its value even in pop mode, unlike the one passed to joinIdParts.
        ViewTraceInfo viewTraceInfo = new ViewTraceInfo(viewId, fragment, ViewTraceUtils.toTraceKey(pageTitle), pageClass2, domainBuilder.toString(), popMode, null, pageDataProvider);
        viewTraceInfo.viewTraceData = viewTraceData;
        viewTraceInfo.pageStack = pageStack;
        viewTraceInfo.moduleType = moduleType;
        viewTraceInfo.layoutId = viewXmlId;
        viewTraceInfo.eventType = eventType;
        viewTraceInfo.position = position;
        viewTraceInfo.hasMultiSubView = hasMultiSubView;
        return viewTraceInfo;
    }

    /**
     * Result of createViewTraceInfo. id is the page-prefixed id, viewDomain the "/Class[i]" path
     * and pageStack the page entries innermost first; the fields after the constructor's arguments
     * are filled in afterwards.
     */
    public static class ViewTraceInfo {
        public String id;
        public String fragmentId;
        public String pageTitle;
        public String pageClass;
        public List<PageEntry> pageStack;
        public String viewDomain;
        public boolean popMode;
        public Object traceData;
        public IDataProvider pageDataProvider;
        /**
         * Holds the data found by getTraceData for the clicked view, separate from traceData,
         * which comes from the constructor.
         */
        public Object viewTraceData;
        public String moduleType;
        public String layoutId;
        public String eventType;
        public String position;
        public boolean hasMultiSubView;

        public ViewTraceInfo(String id, String fragmentId, String pageTitle, String pageClass, String viewDomain, boolean popMode, Object traceData, IDataProvider pageDataProvider) {
            this.id = id;
            this.fragmentId = fragmentId;
            this.pageTitle = pageTitle;
            this.pageClass = pageClass;
            this.viewDomain = viewDomain;
            this.popMode = popMode;
            this.traceData = traceData;
            this.pageDataProvider = pageDataProvider;
        }
    }

    /**
     * One page-class tag met during the walk, together with the fragment title tag on the same
     * view when present.
     */
    public static class PageEntry {
        public String pageClass;
        public String title;
	}

    public static String getRecyclerItemName(RecyclerView view, View currentClickView) {
        int type = 0;
        String name = null;
        try {
           // A view type of 0, or a null adapter, gives "0". Any other type is tried as a resource
           // id, for example a layout id gives its entry name. A type that names no resource, such
           // as 7, gives "7".
           int position = view.getChildAdapterPosition(currentClickView);
           RecyclerView.Adapter adapter = view.getAdapter();
           if (adapter != null) {
               type = adapter.getItemViewType(position);
           }
           if (type != 0) {
               // view type 不一定是资源 id，取不到名字时使用类型值
               try {
                   name = view.getContext().getResources().getResourceEntryName(type);
               } catch (Resources.NotFoundException e) {
               }
           }
        } catch (Exception exception) {
        }
        return (name != null) ? name : ("" + type);
    }
    
    public static String getAppVersionName(Context context) {
        // A non-empty cached value is returned at once. With a null context and an empty cache the
        // result is the cached value, "" unless a lookup stored null.
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }
        if (context == null) {
            return appVersion;
        }
    	String ret = "";
    	try {
    		PackageManager pm = context.getPackageManager();
    		if (pm != null) {
    			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
    			if (pi != null) {
    				// versionName can be null; storing null leaves the cache empty, so the next
    				// call queries again.
    				ret = pi.versionName;
    				appVersion = ret;
    			}
    		}
    	} catch (Exception ex) {
            ex.printStackTrace();
    		ret = "";
    		appVersion = ret;
    	}
    	return ret;
    }

    /**
     * 版本号超过 3 段时，只保留纯数字的段。
     */
    public static String getNumericVersion(Context context) {
        String ret = getAppVersionName(context);
        if (!TextUtils.isEmpty(ret)) {
            String regex = "\\.";
            String[] parts = ret.split(regex);
            if (parts != null && parts.length > 3) {
                StringBuilder filter = null;
                for (int i = 0; i < parts.length; i++) {
                    String item = parts[i];
                    if (!TextUtils.isEmpty(item) && ViewTraceUtils.isAllDigits(item)) {
                        if (filter == null) {
                            filter = new StringBuilder();
                            filter.append(parts[i]);
                        } else {
                            filter.append(".");
                            filter.append(parts[i]);
                        }
                    }
                }
                if (filter != null) {
                    ret = filter.toString();
                }
            }
        }
        return ret;
    }

    public static boolean isAllDigits(String s) {
        // An empty string returns true. Character.isDigit also accepts non-ASCII Unicode digits.
        for (int i = 0; i < s.length(); i++) {
            System.out.println(s.charAt(i));
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String gunzipToString(byte[] data, String charset) {
        // Null or empty input returns null without opening any stream.
        if (data == null || data.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        GZIPInputStream gzip = null;

        byte[] buffer = new byte[1024];
        int offset = -1;

        try {
            gzip = new GZIPInputStream(in);
            // Decompresses in 1024-byte chunks until read returns -1. The text is then decoded
            // with the charset name given.
            while ((offset = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            gzip.close();
            return out.toString(charset);
        } catch (IOException e) {
            e.printStackTrace();
            TraceLog.error("解压gzip 数据失败： ", e.getMessage());
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 判断是gzip数据.
     *
     * @param data the data
     * @return true, if is gzip data
     */
    public static boolean isGzipData(byte[] data) {
        // Checks the gzip magic bytes 0x1f 0x8b; the second byte is masked to stay unsigned. The
        // array needs at least two bytes, or the index throws.
        int header = (data[0] << 8) | data[1] & 0xff;
        return header == 0x1f8b;
    }

    public static String getResourceNameById(Context context, int resId) {
        String id = "";
        try {
            // Ids with no entry name, such as View.NO_ID, throw; this method and getViewIdName
            // both return "" then.
            id = context.getResources().getResourceEntryName(resId);
        } catch (Exception ex) {
            ex.printStackTrace();
            id = "";
        }
        return id;
    }

    public static String getViewIdName(View v) {
        String id = "";
        try {
            id = v.getContext().getResources().getResourceEntryName(v.getId());
        } catch (Exception ex) {
            id = "";
        }
        return id;
    }

    public static boolean isLockScreen(Activity activity) {
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            // The lock-screen flag is a Boolean tag on the decor view's root; a missing or
            // non-Boolean tag counts as false.
            Object rootView = decorView.getRootView().getTag(TraceTags.trace_id_key_is_lock_screen);
            return rootView != null && rootView instanceof Boolean && (boolean) rootView;
        }
        return false;
    }

    public static String getPageTitleKey(View currentClickView) {
        if (currentClickView == null) {
            return null;
        }
        String result = null;
        // Reads only this view's own title tag, not its ancestors'. A non-String or empty title
        // gives null.
        Object fragmentTitle = currentClickView.getTag(TraceTags.trace_record_fragment_title);
        if (fragmentTitle != null && fragmentTitle instanceof String) {
            String fragmentTitleString = (String) fragmentTitle;

            if (!TextUtils.isEmpty(fragmentTitleString)) {
                return ViewTraceUtils.toTraceKey(fragmentTitleString);
            }
        }
        return result;
    }

    public static IDataProvider getPageDataProvider(View currentClickView) {
        if (currentClickView == null) {
            return null;
        }
        // Reads only the tag on this view; getRootDataProvider reads the same tag on the root view
        // instead.
        Object dataCallback = currentClickView.getTag(TraceTags.trace_id_key_bind_page_data_callback);
        if (dataCallback != null && dataCallback instanceof IDataProvider) {
            return (IDataProvider) dataCallback;
        }
        return null;
    }

    /**
     * 从根 view 上读取页面数据回调
     * */
    public static IDataProvider getRootDataProvider(View currentClickView) {
        if (currentClickView == null) {
            return null;
        }
        Object dataCallback = currentClickView.getRootView().getTag(TraceTags.trace_id_key_bind_page_data_callback);
        if (dataCallback != null && dataCallback instanceof IDataProvider) {
            return (IDataProvider) dataCallback;
        }
        return null;
    }

    public static String toTraceKey(String title) {
        String result = null;
        if (!TextUtils.isEmpty(title)) {
            // Example: "Home" gives ":Home#"; null or empty input gives null.
            result = ":" + title + "#";
        }
        return result;
    }

    public static String appendTraceKey(String key, String title) {
        String result;
        // A key already ending in "#" is returned as is. Example: key ":Home" with title "Tab"
        // gives ":Home:Tab#", and with title ":Tab#" it gives ":Home:Tab#" by plain joining. An
        // empty key or title returns the key.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(title) && !key.endsWith("#")) {
            if (title.endsWith("#")) {
                result = new StringBuilder(key).append(title).toString();
            } else {
                result = new StringBuilder(key).append(":").append(title).append("#").toString();
            }
        } else {
            result = key;
        }
        return result;
    }

    public static String getModuleType(View view) {
        // 读取模块类型标记，"default" 视为未设置
        String result = null;
        Object type = view.getTag(TraceTags.trace_record_module_type);
        if (type != null) {
            try {
                // Any tag object is turned into text with String.valueOf, so a non-String tag also
                // becomes a module type.
                String sub = String.valueOf(type);
                if (!"default".equals(sub)) {
                    result = sub;
                }
            } catch (Exception e) {
                // just in case
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Map<String, String> getLogTags(View view) {
        Object trace_log_tag = view.getTag(TraceTags.trace_log_tag);
        // The cast is unchecked; callers rely on the tag holding String keys and String values.
        if (trace_log_tag != null && trace_log_tag instanceof Map){
            return (Map<String, String>) trace_log_tag;
        }
        return null;
    }

    public static boolean isScrollContainer(View view) {
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // A pager with a fragment adapter holds pages rather than scrolling content, so it is
            // not counted; other pagers, AbsListView and RecyclerView are.
            boolean isFragmentPager = isFragmentPager(pager);
            if (isFragmentPager) {
                return false;
            }
            return true;
        } else if (view instanceof AbsListView || view instanceof RecyclerView) {
            return true;
        }
        return false;
    }

    public static boolean isFragmentPager(ViewPager pager) {
        // A pager with a null adapter matches neither type and gives false.
        if (pager.getAdapter() instanceof FragmentPagerAdapter || pager.getAdapter() instanceof FragmentStatePagerAdapter) {
            return true;
        }
        return false;
    }

    public static boolean isInteractive(View v) {
        if (v.isClickable() && v.hasOnClickListeners()) {
            return true;
        } else if (v.isLongClickable()) {
            return true;
        } else if (v instanceof CompoundButton) {
            return true;
        } else if (v instanceof SeekBar) {
            return true;
        } else if (v.getParent() != null && "com.google.android.material.tabs.TabLayout$TabView".equals(v.getParent().getClass().getName())) {
            return true;
        }
        return false;
    }

    /**
     * 判断给定的所有权限是否均被授予。
     *
     * @param permissions 要检查的权限名称数组
     * @return 所有权限均已授予返回 true，否则返回 false
     */
    public static boolean areAllPermissionsGranted(String... permissions) {
        // An empty argument list returns true.
        for (String perm : permissions) {
            if (!isPermissionGranted(perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断指定权限是否已由用户授予。
     *
     * @param permission 要检查的权限名称常量
     * @return 若权限已授予返回 true，否则返回 false
     */
    private static boolean isPermissionGranted(String permission) {
        try {
            // Below API 23 permissions are granted at install time, so true is returned. Any
            // exception, for example from a null context, gives false.
            if (Build.VERSION.SDK_INT >= 23) {
                return ContextCompat.checkSelfPermission(ActivityTracker.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // getActiveNetworkInfo needs ACCESS_NETWORK_STATE, so without it the method reports no
        // network instead of calling it.
        if (!isPermissionGranted(android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            try {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                return info != null
                        && info.isConnectedOrConnecting();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public static String replaceNewlines(String text){
        if(text!=null){
            // Only "\n" is replaced, each by one space; "\r" stays, so "a\r\nb" becomes "a\r b".
            Pattern CRLF = Pattern.compile("\n");
            Matcher m = CRLF.matcher(text);
            if (m.find()) {
                text = m.replaceAll(" ");
            }
        }
        return text;
    }

    public static int[] getListPositionAndType(AbsListView abslist, View currentClickView) {
        int[] result = new int[]{0, 0};
        Adapter adapter = abslist.getAdapter();
        if (adapter != null) {
            // Same position lookup as getListItem; a view outside the list yields
            // INVALID_POSITION.
            int position = abslist.getPositionForView(currentClickView);

            int viewTypeCount = adapter.getViewTypeCount();
            if (viewTypeCount > 0) {
                result[1] = adapter.getItemViewType(position);
            } else {
                result[1] = 0;
            }

            if (adapter instanceof HeaderViewListAdapter) {
                // Example: with 2 headers, a view at raw position 5 gives [3, type], so data items
                // count from 0.
                result[0] = position - ((HeaderViewListAdapter) adapter).getHeadersCount();
            } else {
                result[0] = position;
            }
        }
        return result;
    }

    public static boolean isDebuggable(Context context){
    	try {
			// Reads the FLAG_DEBUGGABLE bit of the application flags; any exception counts as not
			// debuggable.
			return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
			return false;
		}
    }

    public static Object getTraceData(View v) {
        // Precedence: the bound tag first. Then an item from a list parent with item listeners
        // replaces it, unless it is a WrapModuleData. A view with its own click listener in a list
        // gets the list item only when it has no data.
        Object trace_record_data = v.getTag(TraceTags.trace_id_key_bind_trace_data);

        boolean find = false;
        if (v.getParent() instanceof AbsListView && !find && !(trace_record_data instanceof WrapModuleData)) {
            AbsListView parent = (AbsListView) v.getParent();
            find = parent.getOnItemClickListener() != null || parent.getOnItemLongClickListener() != null;
            if (find) {
                Object item = getListItem(parent, v);
                if (item != null) {
                    trace_record_data = item;
                }
            }
        }

        // 列表中设置了点击事件的 view 没有绑定数据时，取列表对应的 item 数据
        if (v.hasOnClickListeners() && v.getParent() instanceof AbsListView) {
            if (trace_record_data == null || (trace_record_data instanceof String && TextUtils.isEmpty((String) trace_record_data))) {
                Object item = getListItem((AbsListView) v.getParent(), v);
                trace_record_data = item;
            }
        }

        // A RecyclerView item replaces non-WrapModuleData data only when it is non-null, which
        // requires a ListItemProvider adapter.
        if (v.getParent() instanceof RecyclerView && !(trace_record_data instanceof WrapModuleData)) {
            Object item = getRecyclerItem((RecyclerView) v.getParent(), v);
            if (item != null) {
                trace_record_data = item;
            }
        }

        // Null or an empty String counts as no data. The data-callback provider is then asked for
        // data and module, and both are wrapped together.
        if (trace_record_data == null || (trace_record_data instanceof String && TextUtils.isEmpty((String) trace_record_data))) {
            Object dataCallback = v.getTag(TraceTags.trace_id_key_bind_data_callback);
            if (dataCallback != null && dataCallback instanceof IDataProvider){
                IDataProvider iDataProvider = (IDataProvider) dataCallback;
                Object data = iDataProvider.getData();
                Object module = iDataProvider.getModule();
                trace_record_data = new WrapModuleData(module, data);
            }
        }

        // Last resort: the item of the nearest list container a few levels up.
        if (trace_record_data == null) {
            trace_record_data = findAncestorTraceData(v);
        }
        return trace_record_data;
    }

    /**
     * 向上查找最近的列表容器，返回对应的 item data
     * */
    public static Object findAncestorTraceData(View view) {
        Object result = null;

        if (!(view.getParent() instanceof View)) {
            return  result;
        }

        int depth = 0;
        // 最多向上查找这么多层
        int maxFindLevel = 6;
        AbsListView absListView = null;
        RecyclerView recyclerView = null;
        // Checks up to six parents. When it stops at a list, view is that list's direct child,
        // which is the item view that the position lookup needs.
        while (true) {
            if (!(view.getParent() != null && view.getParent() instanceof View)) {
                break;
            }
            if (depth >= maxFindLevel) {
                break;
            }
            depth++;
            if (view.getParent() instanceof AbsListView) {
                absListView = (AbsListView) view.getParent();
                break;
            }
            if (view.getParent() instanceof RecyclerView) {
                recyclerView = (RecyclerView) view.getParent();
                break;
            }
            view = (View) view.getParent();
        }

        // With no list or RecyclerView found within range, the result stays null.
        if (absListView != null) {
            result = getListItem(absListView, view);
        } else if (recyclerView != null) {
            result = getRecyclerItem(recyclerView, view);
        }

        return result;
    }

    public static Object[] findLayoutNameAndData(View currentClickView) {
        // Slot 0 holds a layout resource id, an autoboxed 0 when none is found; slot 1 holds trace
        // data.
        Object[] result = new Object[]{0, null};

        // 优先使用inflate 的方式
        Object viewId = currentClickView.getTag(CommonTags.common_key_mark_inflate_layout_name);
        // A marker on the clicked view itself returns at once with null data.
        if (viewId != null && viewId instanceof Integer) {
            result[0] = (int) viewId;
            return result;
        }

        // 广度优先遍历子 view，查找 inflate 布局标记，并记录第一个取到的 trace 数据
        if (currentClickView instanceof ViewGroup) {

            Queue<View> children = new LinkedList<>();

            ViewGroup parentView = (ViewGroup)currentClickView;
            enqueueChildren(children, parentView);

            View item = null;
            // Breadth-first over all descendants until the first layout marker. Slot 1 keeps the
            // first non-null getTraceData result in that order, including data from the marked
            // view itself.
            while ((item = children.poll()) != null) {
                if (result[1] == null) {
                    result[1] = getTraceData(item);
                }
                viewId = item.getTag(CommonTags.common_key_mark_inflate_layout_name);
                if (viewId != null && viewId instanceof Integer) {
                    children.clear();
                    result[0] = (int) viewId;
                    break;
                }
                enqueueChildren(children, item);
            }
        }
        return result;
    }

    public static void enqueueChildren(Queue<View> container, View item) {
        // Only ViewGroups add children, in index order; other views add nothing.
        if (item instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                container.offer(((ViewGroup) item).getChildAt(i));
            }
        }
    }

    /**
     * 根据 inflate 布局标记取布局名（取不到时使用 eventType），并返回第一个取到的 trace 数据。
     * */
    public static Object[] getLayoutKeyWithData(View currentClickView, String eventType) {
        Object[] varietyIdAndData = findLayoutNameAndData(currentClickView);
        // Slot 0 is always an Integer here, so the unboxing cast holds.
        int id = (int) varietyIdAndData[0];
        String viewId = null;
        if (id != 0) {
            try {
                viewId = currentClickView.getContext().getResources().getResourceEntryName(id);
            } catch (Exception exception) {

            }
        }
        // The layout entry name wins; if the id is 0 or has no name, eventType is used. Slot 1
        // passes the data through.
        return new Object[]{coalesce(viewId, eventType), varietyIdAndData[1]};
    }

    public static void fillSubText(ViewGroup view, SpecialProperty extraParam) {

        // 收集子 view 中可见 TextView 的文本
        if (view.getChildCount() > 0) {
            int maxChildCountOfOneLevel = view.getChildCount();
            List<String[]> result = new ArrayList<>(3);
            // Starts at level 0 with no id prefix, scanning all direct children.
            collectSubTexts(view, maxChildCountOfOneLevel, 0, null, result);
            if (result.size() > 0) {
                extraParam.subText = new HashMap<>(2);
                for (String[] item : result) {
                    // A later pair with the same id replaces an earlier one in the map.
                    if (item.length == 2 && item[0] != null) {
                        extraParam.subText.put(item[0], item[1]);
                    }
                }
            }
        }
    }

    private static void collectSubTexts(ViewGroup view, int childCount, int level, String baseId, List<String[]> result) {
        int max_level = 2;

        // Levels 0 to 2 run, so texts come from at most three levels below the starting view.
        if (level > max_level) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            // Example: children [ImageView, TextView "Play", LinearLayout[TextView "3 min"]] give
            // "child1"→"Play" and "child2_child0"→"3 min". A later sibling at index 3 would then
            // get "child2_child3".
            String id = baseId == null ? "child" + i : baseId + "_child" + i;
            String content = null;
            View childAt = view.getChildAt(i);

            // 只处理可见的子 view
            if (childAt.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (childAt instanceof TextView) {
                // Visible TextViews are recorded even when they are nested groups' children; a
                // ViewGroup's own slot records nothing after recursion because content stays null.
                content = ((TextView) childAt).getText().toString();
            } else if (childAt instanceof ViewGroup) {
                // Every ViewGroup sibling at this depth recurses exactly one level deeper.
                int childLevel = level + 1;
                if (((ViewGroup) childAt).getChildCount() > 0) {
                    collectSubTexts((ViewGroup) childAt, ((ViewGroup) childAt).getChildCount(), childLevel, id, result);
                    // 之后的兄弟节点以当前 id 作为前缀
                    baseId = id;
                } else {
                    // Empty groups and other non-text views add nothing.
                    continue;
                }
            }

            if (!TextUtils.isEmpty(content)) {
                String[] pair = new String[2];
                pair[0] = id;
                pair[1] = content;
                result.add(pair);
            }
        }
    }

    /**
     * 给定一个对象，生成由“类名 + hashCode”组合后做 hash 得到的 key。
     *
     * @param target 要生成 key 的目标对象
     * @return 该对象的 hash 字符串 key
     */
    public static String getObjectKey(Object target) {
        String clazz = target.getClass().getName();
        // Example: class "x.Item" with hashCode 42 hashes the text "x.Item#42". A null target
        // throws, and distinct objects can share a key.
        String code = String.valueOf(target.hashCode());
        return hashKey(clazz, code);
    }

    /**
     * 将两个字符串用 “#” 拼接后计算其 hashCode，作为 key 返回。
     *
     * @param a 第一部分字符串
     * @param b 第二部分字符串
     * @return 由 a 与 b 拼接后 hashCode 的字符串
     */
    private static String hashKey(String a, String b) {
        String mix = a + "#" + b;
        // The result is a decimal int and may be negative.
        return mix.hashCode() + "";
    }

    public static String getFragmentTag(Fragment fragment) {
        String result = null;
        return result;
    }

    public static String coalesce(String first, String second) {
        String result;
        // Returns first when it is non-null, otherwise second, which may itself be null.
        if (first != null) {
            result = first;
        } else {
            result = second == null ? null : second;
        }
        return result;
    }

    public static String getViewLabel(View view) {
        String result = null;
        return result;
    }

    public static Object getFieldValueByName(Object sourceObj, String fieldName) {
        Object result = null;
        if (sourceObj == null) {
            return result;
        }
        Class clazz = sourceObj.getClass();
        while (clazz != null) {
            try {
                // Searches the object's class, then each superclass. A class without the field
                // throws, which is logged before moving up. The result is null when no class
                // declares the field, and also when the field's value is null.
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                result = field.get(sourceObj);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after break as well, but the loop has already exited by then.
                clazz = clazz.getSuperclass();
            }
        }

        return result;
    }

    public static Object getFieldValueByAnnotation(Object sourceObj, String fieldName) {
        Object result = null;
        if (sourceObj == null || TextUtils.isEmpty(fieldName)) {
            return result;
        }
        Class clazz = sourceObj.getClass();
        while (clazz != null) {
            try {
                Field[] fields = clazz.getDeclaredFields();
                if (fields == null || fields.length == 0) {
                    // continue still runs the finally block, so the search moves to the superclass
                    // instead of looping on the same class.
                    continue;
                }
                for (int i = 0; i < fields.length; i++) {
                    Field field = fields[i];
                    field.setAccessible(true);
                    SerializedName serializedName = field.getAnnotation(SerializedName.class);
                    // Compares only the Gson @SerializedName value, not its alternate names. The
                    // first match, searching from the subclass upward, is returned.
                    if (serializedName != null && TextUtils.equals(serializedName.value(), fieldName)) {
                        return field.get(sourceObj);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clazz = clazz.getSuperclass();
            }
        }

        return result;
    }
}
