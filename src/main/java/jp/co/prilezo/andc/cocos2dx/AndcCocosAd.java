/*
 * Places ad views over the current activity's window and drives them through one shared
 * AdController, for a game layer that calls these static methods and provides a native quit
 * callback. init must run first: it stores the Activity, replaces the controller, recreates both
 * lookup maps and takes the window's decor view as the root layout. Each view method posts its
 * work to a main-thread handler. The first call for a location identifier creates the views, tags
 * them, adds them to the root layout and registers them with the controller. Later calls only
 * re-show and restart those views, found again through their tags. Interstitials, walls and
 * preloaded interstitials go straight to the controller and never enter the view map.
 */
package jp.co.prilezo.andc.cocos2dx;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.prilezo.andc.AdBanner;
import jp.co.prilezo.andc.AdBigBanner;
import jp.co.prilezo.andc.AdController;
import jp.co.prilezo.andc.AdIcon;
import jp.co.prilezo.andc.AdIconTitle;
import jp.co.prilezo.andc.AdLead;
import jp.co.prilezo.andc.AdLeadLocation;
import jp.co.prilezo.andc.AdLocation;
import jp.co.prilezo.andc.AdRectangleBanner;
import jp.co.prilezo.andc.AndCSdkListener;
import jp.co.prilezo.andc.inter.Interstitial;

public class AndcCocosAd {
	/**
	 * Window decor view that every ad view is added to and searched for by tag; it stays null
	 * until init finds it, and the show methods retry while it is null.
	 */
	private static FrameLayout rootLayout = null;
	
	/** Contextのインスタンス変数 */
	private static Context context = null;
	
	/** Handler */
	private static Handler handler = null;
	
	/**
	 * One controller holds every registered location; init stops the previous instance before
	 * replacing it.
	 */
	private static AdController adController  = null;
	
	/**
	 * Maps a location identifier to the tags of the views created for it. Having an entry is what
	 * makes a later show call re-show instead of create, and destroyAd leaves the entry in place.
	 */
	private static HashMap<String, ArrayList<Integer>> adMap = null;
	
	/**
	 * Holds one preloaded Interstitial per location; entries are added by preloaderInterstitial
	 * and are not removed anywhere in this class.
	 */
	private static HashMap<String, Interstitial> preloaderMap = null;
	
	/**
	 * Must run before the other methods, with an Activity as ctx, or the cast below fails. Calling
	 * it again stops the old controller and discards both maps, while the handler is created only
	 * once.
	 */
	public static void init(Context ctx) {
		// Contextのインスタンス変数を設定
		context = ctx;
		
		AdController.setAdInfo(context.getApplicationContext());

		if(adController != null) {
			adController.stop();			
		}
		adController = new AdController();
		adMap = new HashMap<String, ArrayList<Integer>>();
		preloaderMap = new HashMap<String, Interstitial>();
		
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}

        // ルートとなるViewを取得
        View view = ((Activity) context).getWindow().getDecorView();
        // The cast to FrameLayout lets later addView calls pass FrameLayout.LayoutParams; if the
        // decor view is null, rootLayout keeps its previous value.
        if(view != null) {
            rootLayout = (FrameLayout) view;
        }
		
	}

	//AD全インターバル再開
	public static void startAll() {
		// Runnableを作成
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(adController != null) {
					adController.start();
				}
			}
		});
	}
	
	//AD全インターバル停止
	public static void stopAll() {
		// Runnableを作成
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(adController != null) {
					adController.stop();
				}
			}
		});
	}
	
	//AD管理から1つのADを削除
	public static void destroyAd(String locationIdentifiy) {
		// The check reads adMap on the calling thread. The location is hidden and stopped but
		// stays in adMap, so a later show call takes the re-show path and reuses the same views
		// instead of building new ones.
		if(adMap.containsKey(locationIdentifiy)) {
	    	setVisibilty(locationIdentifiy, View.GONE);
			
			adController.stop(locationIdentifiy);
		}
	}

	//表示状態とマージンを設定
	public static void setVisibiltyAndParams(String _locationIdentifiy, int _visibilty, int _marginLeft, int _marginTop, int _marginRight, int _marginBottom) {
		final String locationIdentifiy = _locationIdentifiy;
		final int visibilty = _visibilty;
		final int marginLeft = _marginLeft;
		final int marginTop = _marginTop;
		final int marginRight = _marginRight;
		final int marginBottom = _marginBottom;
		
		// Runnableを作成
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				// Expects a location already registered by a show method; the list holds one tag
				// per view, one for a banner or lead and count for icons.
				ArrayList<Integer> tagList = adMap.get(locationIdentifiy);

				for(int i = 0; i < tagList.size(); i++) {
					Integer tagId = tagList.get(i);

					if(tagId != null) {
						// Tags were stored as boxed Integers and findViewWithTag compares with
						// equals, so an equal value finds the view; it returns the first match, so
						// a tag shared with another view can resolve to that view.
						View adView = rootLayout.findViewWithTag(tagId);
				    	
				    	if (adView != null) {
				    		ViewGroup.LayoutParams params = adView.getLayoutParams();
			    			// Views added by this class carry FrameLayout.LayoutParams, a
			    			// MarginLayoutParams subclass, so the cast holds for them.
			    			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
			    			// Margins arrive in dp, are scaled by density and truncated:
			    			// marginLeft 5 at density 1.5 gives 7.5, set as 7 pixels.
			    			float density = AndcCocosAd.getDeviceDensity();
			    			float ml = marginLeft * density;
			    			float mt = marginTop * density;
			    			float mr = marginRight * density;
			    			float mb = marginBottom * density;
			    			mlp.setMargins((int)ml, (int)mt, (int)mr, (int)mb);
			    			// Setting the params back makes the view request a new layout so the
			    			// changed margins take effect.
			    			adView.setLayoutParams(params);

				    		adView.setVisibility(visibilty);
				    	}
					}				
				}
			}
		});
	}
	
	/**
	 * Changes only the visibility of every view of the location, on the main thread, leaving
	 * margins as they are; like the method above it expects a registered location.
	 */
	public static void setVisibilty(String _locationIdentifiy, int _visibilty) {
		final String locationIdentifiy = _locationIdentifiy;
		final int visibilty = _visibilty;
		
		// Runnableを作成
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				ArrayList<Integer> tagList = adMap.get(locationIdentifiy);

				for(int i = 0; i < tagList.size(); i++) {
					Integer tagId = tagList.get(i);

					if(tagId != null) {
						View adView = rootLayout.findViewWithTag(tagId);
				    	
				    	if (adView != null) {
				    		adView.setVisibility(visibilty);
				    	}
					}				
				}
				
			}
		});
	}

	public static void showBanner(
			final int bannerType, 
			final int height, 
			final int width, 
			final int tag, 
			final String locationIdentifiy,
			final int [] gravity,
			final int marginTop,
			final int marginBottom,
			final int marginLeft,
			final int marginRight
			) {
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// rootLayout can still be null if init found no decor view; then the whole call is
            	// retried from the else branch below.
            	if(rootLayout != null) {

            		// A known location is shown again with the new margins and restarted;
            		// bannerType, size, tag and gravity are ignored on this path.
            		if(adMap.containsKey(locationIdentifiy)) {
            			setVisibiltyAndParams(locationIdentifiy, View.VISIBLE, marginLeft, marginTop, marginRight, marginBottom);
            			adController.start(locationIdentifiy);
            		}
            		else {
            			
            			AdBanner bannerView = null;

            			// 1 selects a standard banner, 2 a big banner and 3 a rectangle banner;
            			// any other value returns before anything is added or registered.
            			switch (bannerType) {
            			case 1:
		            		// バナーを生成
		            		bannerView = new AdBanner(context);
		            		break;
            			case 2:
		            		// バナーを生成
		            		bannerView = new AdBigBanner(context);
		            		break;
            			case 3:
		            		// バナーを生成
		            		bannerView = new AdRectangleBanner(context);
		            		break;
            			default:
            				return;
            			}

	            		bannerView.setTag(tag);

	                	// レイアウトパラメータを取得
	                	FrameLayout.LayoutParams params = bannerView.getParam(context, height, width, calcGravity(gravity), marginLeft, marginTop, marginRight, marginBottom);

	                	// 上記で取得したパラメータを設定
	                	rootLayout.addView(bannerView, params);

	    				// The banner gets its own AdLocation named by the identifier; start() here
	    				// is the controller-wide start, not the per-location one used on the
	    				// re-show path.
	    				AdLocation adLocation = new AdLocation(locationIdentifiy);
	    				adLocation.add(bannerView);
	    				adController.add(adLocation);
	    		    	adController.start();

	    		    	ArrayList<Integer> tagIds = new ArrayList<Integer>();
	    		    	tagIds.add(tag);
	    		    	// The tag is recorded only after the view is added and registered, so the
	    		    	// location counts as known only once both steps are done.
	    		    	adMap.put(locationIdentifiy, tagIds);
            		}
                	
            	}
            	else {
            		// Each retry makes a fresh Timer whose thread calls showBanner again, which
            		// posts back to the handler, so retries repeat every 100 ms until rootLayout
            		// is set.
            		Timer timer = new Timer();
            		timer.schedule(new TimerTask() {
            			public void run() {
                			showBanner(bannerType, height, width, tag, locationIdentifiy, gravity, marginTop, marginBottom, marginLeft, marginRight);
            			}
            		}, 100);
            		
            	}
            }
        });
	}
	
	/**
	 * The arrays are parallel: index i of each describes icon i, and each must hold at least count
	 * entries; gravitys[i] is a set of flags combined by calcGravity.
	 */
	public static void showIcons(
			final int [] _height, 
			final int [] _width, 
			final int [] _tag, 
			final String _locationIdentifiy,
			final int [][] _gravitys,
			final int [] _marginTops,
			final int [] _marginBottoms,
			final int [] _marginLefts,
			final int [] _marginRights,
			final int _count
			) {

    	// Final copies let the Runnable and the retry TimerTask capture the parameters; the arrays
    	// are still the caller's, so changes made before the post runs are seen.
    	final int [] heights = _height;
    	final int [] widths = _width;
    	final int [] tags = _tag;
    	final String locationIdentifiy = _locationIdentifiy;
    	final int [][] gravitys = _gravitys;
    	final int [] marginTops = _marginTops;
    	final int [] marginBottoms = _marginBottoms;
    	final int [] marginLefts = _marginLefts;
    	final int [] marginRights = _marginRights;
    	final int count = _count;
    	
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
            	if(rootLayout != null) {
            		
            		if(adMap.containsKey(locationIdentifiy)) {
            			// Re-showing icons only restores visibility; sizes and margins passed on
            			// this call are not applied.
            			setVisibilty(locationIdentifiy, View.VISIBLE);
            			adController.start(locationIdentifiy);
            		}
            		else {

        				AdLocation adLocation = new AdLocation(locationIdentifiy);
        		    	ArrayList<Integer> tagIds = new ArrayList<Integer>();
        		    	
                		// All icons of one call go into one AdLocation and one tag list, so they
                		// are shown, hidden and stopped as a group. With count 0 an empty location
                		// is registered, and later calls treat it as known.
                		for(int i = 0; i < count; i++) {
                			int width = widths[i];
                			int height = heights[i];
                			int tag = tags[i];
                			int[] gravity = gravitys[i];
                			int marginTop = marginTops[i];
                			int marginBottom = marginBottoms[i];
                			int marginLeft = marginLefts[i];
                			int marginRight = marginRights[i];
                			
				    		AdIcon iconView = new AdIcon(context);
				            
				    		iconView.setTag(tag);
				    		
		                	// レイアウトパラメータを取得
		                	FrameLayout.LayoutParams params = iconView.getParam(context, height, width, calcGravity(gravity), marginLeft, marginTop, marginRight, marginBottom);
		                	
		                	// 上記で取得したパラメータを設定
		                	rootLayout.addView(iconView, params);
		                	
		    				adLocation.add(iconView);
		    		    	tagIds.add(tag);
                		}
                		
	    				adController.add(adLocation);
	    		    	adController.start();

	    		    	adMap.put(locationIdentifiy, tagIds);
            		}
                	
            	}
            	else {
            		Timer timer = new Timer();
            		timer.schedule(new TimerTask() {
            			public void run() {

                    		// Retries with the same captured arrays after 100 ms while rootLayout
                    		// is null.
                    		showIcons(heights, widths, tags, locationIdentifiy, gravitys, marginTops, marginBottoms, marginLefts, marginRights, count);
            			}
            		}, 100);
            		
            	}
            }
        });
	}
	
	/**
	 * Follows the same flow as showIcons, except each view is an AdIconTitle given the font color
	 * and size before layout.
	 */
	public static void showIconText(
			final int [] _height, 
			final int [] _width, 
			final int [] _tag, 
			final String _locationIdentifiy,
			final int [][] _gravitys,
			final int [] _marginTops,
			final int [] _marginBottoms,
			final int [] _marginLefts,
			final int [] _marginRights,
			final int _count,
			final String _fontColor,
			final int _fontSize
			) {

    	final int [] heights = _height;
    	final int [] widths = _width;
    	final int [] tags = _tag;
    	final String locationIdentifiy = _locationIdentifiy;
    	final int [][] gravitys = _gravitys;
    	final int [] marginTops = _marginTops;
    	final int [] marginBottoms = _marginBottoms;
    	final int [] marginLefts = _marginLefts;
    	final int [] marginRights = _marginRights;
    	final int count = _count;
    	final String fontColor = _fontColor;
    	final int fontSize = _fontSize;
    	
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
            	if(rootLayout != null) {
            		
            		if(adMap.containsKey(locationIdentifiy)) {
            			setVisibilty(locationIdentifiy, View.VISIBLE);
            			adController.start(locationIdentifiy);
            		}
            		else {
        				AdLocation adLocation = new AdLocation(locationIdentifiy);
        		    	ArrayList<Integer> tagIds = new ArrayList<Integer>();
        		    	
                		for(int i = 0; i < count; i++) {
                			int width = widths[i];
                			int height = heights[i];
                			int tag = tags[i];
                			int[] gravity = gravitys[i];
                			int marginTop = marginTops[i];
                			int marginBottom = marginBottoms[i];
                			int marginLeft = marginLefts[i];
                			int marginRight = marginRights[i];

                			AdIconTitle iconTextView = new AdIconTitle(context);
				    		
                			iconTextView.setTag(tag);
				    		
                			// Every view created in this call gets the same color string and font
                			// size.
                			iconTextView.setFontColoer(fontColor);	// 色を設定する
                			iconTextView.setFontSize(fontSize);		// テキストサイズを設定する
                			
		                	// レイアウトパラメータを取得
		                	FrameLayout.LayoutParams params = iconTextView.getParam(context, height, width, calcGravity(gravity), marginLeft, marginTop, marginRight, marginBottom);
		                
		                	// 上記で取得したパラメータを設定
		                	rootLayout.addView(iconTextView, params);
		                	
		    				adLocation.add(iconTextView);
		    		    	tagIds.add(tag);
                		}
                		
	    				adController.add(adLocation);
	    		    	adController.start();

	    		    	adMap.put(locationIdentifiy, tagIds);
            		}
                	
            		
            	}
            	else {
            		Timer timer = new Timer();
            		timer.schedule(new TimerTask() {
            			public void run() {
            				showIconText(heights, widths, tags, locationIdentifiy, gravitys, marginTops, marginBottoms, marginLefts, marginRights, count, fontColor, fontSize);
            			}
            		}, 100);
            		            		
            	}
            }
        });
	}
	
	/**
	 * Places a single lead ad in its own AdLeadLocation; AdLead takes width and height in its
	 * constructor as well as in getParam.
	 */
	public static void showLead(
			final int height, 
			final int width, 
			final int tag, 
			final String locationIdentifiy,
			final int [] gravity,
			final int marginTop,
			final int marginBottom,
			final int marginLeft,
			final int marginRight
			) {
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
            	if(rootLayout != null) {
            		
            		if(adMap.containsKey(locationIdentifiy)) {
                		setVisibilty(locationIdentifiy, View.VISIBLE);
            			adController.start(locationIdentifiy);
            		}
            		else {

		        		// リードを生成
		        		AdLead adView = new AdLead(context, width, height);

		        		// レイアウトパラメータを取得
	                	FrameLayout.LayoutParams params = adView.getParam(context, height, width, calcGravity(gravity), marginLeft, marginTop, marginRight, marginBottom);

		            	adView.setTag(tag);
		            	
		            	// Sets the margins again on the returned params, scaled by density like
		            	// every other path.
		            	float density = AndcCocosAd.getDeviceDensity();
		            	// With marginTop 20 at density 2.0 the top margin becomes 40 pixels,
		            	// replacing whatever getParam put in params.
		            	params.setMargins((int)(marginLeft * density), (int)(marginTop * density), (int)(marginRight * density), (int)(marginBottom * density));

		            	// 上記で取得したパラメータを設定
		            	rootLayout.addView(adView, params);
		            	
	    		    	// Apart from the AdLeadLocation wrapper, registration and the tag list
	    		    	// follow the banner path.
	    		    	AdLeadLocation adLeadLocation = new AdLeadLocation(locationIdentifiy);
	    		    	adLeadLocation.add(adView);
		    			adController.add(adLeadLocation);
		    			adController.start();
		    			
	    		    	ArrayList<Integer> tagIds = new ArrayList<Integer>();
	    		    	tagIds.add(tag);
	    		    	adMap.put(locationIdentifiy, tagIds);
            		}
            	
            	}
            	else {
            		Timer timer = new Timer();
            		timer.schedule(new TimerTask() {
            			public void run() {
                			showLead(height, width, tag, locationIdentifiy, gravity, marginTop, marginBottom, marginLeft, marginRight);
            			}
            		}, 100);
            		
            	}
            }
        });
	}

	/**
	 * Creates the handler if missing, but still relies on init for adController and context;
	 * nothing is added to adMap.
	 */
	public static void showInterstitial(final String locationIdentifiy) {
    	if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
    	
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
   				adController.showInterstitial(context, locationIdentifiy);
            }
        });
	}
	
	public static void showInterstitialQuit(final String locationIdentifiy) {
    	if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
    	
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
        		// The listener stops every location and calls the native appQuit when this
        		// interstitial closes, so this variant ends the app.
        		AndCSdkListener listener = getEventListener();
    			adController.showInterstitial(context, locationIdentifiy, listener);
            }
        });
	}
	
	public static void showWall(final String locationIdentifiy) {
    	if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
    	
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
        		
            	// Like showInterstitial, the wall is handed to the controller on the main thread
            	// with no view or map bookkeeping here.
            	adController.showWall(context, locationIdentifiy);
            }
        });
	}
	
	public static void showInterstitialWall(final String locationIdentifiy) {
    	if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
    	
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
        		// Same main-thread hand-off as the methods above, using the controller's combined
        		// interstitial and wall display.
        		adController.showInterstitialWall(context, locationIdentifiy);
            }
        });
	}
	
	public static void preloaderInterstitial(final String locationIdentifiy) {
    	// The outer check skips posting for locations already preloaded. The check inside the
    	// Runnable is still needed because several calls can post before the first one runs; only
    	// the first then creates an Interstitial.
    	if(!preloaderMap.containsKey(locationIdentifiy)) {

        	if (handler == null) {
    			handler = new Handler(Looper.getMainLooper());
    		}
        	
    		// Runnableを作成
            handler.post(new Runnable() {
                @Override
                public void run() {
                	if(!preloaderMap.containsKey(locationIdentifiy)) {
                		Interstitial interstitial = adController.createInterstitial(context, locationIdentifiy);
                		preloaderMap.put(locationIdentifiy, interstitial);
                	}
                }
            });
    	}
	}
	
	public static void showPreloadedInterstitial(final String locationIdentifiy) {
    	if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
    	
		// Runnableを作成
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// Unknown locations are ignored. The entry is kept after show, so each call shows
            	// the same Interstitial object again.
            	if(preloaderMap.containsKey(locationIdentifiy)) {
            		Interstitial interstitial = preloaderMap.get(locationIdentifiy);
            		interstitial.show();
            	}
            }
        });
	}
	
	/**
	 * ORs the gravity flags together: TOP (48) with CENTER_HORIZONTAL (1) gives 49. An empty array
	 * gives 0.
	 */
	private static int calcGravity(int[] gravity) {
		int bit = 0;
		for(int i = 0; i < gravity.length; i++) {
			bit |= gravity[i];
		}
		return bit;
	}

	/**
	 * Scales by densityDpi over the 160 dpi baseline: 10 dp at 320 dpi is 10 * 2.0 = 20 px, and
	 * the cast drops any fraction.
	 */
	public static int convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return (int) px;
	}
	
	// インターステーシャルを閉じたときにアプリを終了するリスナー
	private static AndCSdkListener getEventListener() {
		// Only onAdClosed is overridden; the listener is built fresh for each showInterstitialQuit
		// call.
		AndCSdkListener listener = new AndCSdkListener() {
			@Override
			public void onAdClosed() {
				adController.stop();
				appQuit();
			}
		};
		return listener;
	}

	/**
	 * Implemented in native code, so its library must be loaded and the method bound before an
	 * interstitial using this listener closes.
	 */
	private static native void appQuit();
	
	/**
	 * Reads the scale factor through the context stored by init, e.g. 2.0 on a 320 dpi screen; it
	 * converts dp margins in setVisibiltyAndParams and showLead.
	 */
	public static float getDeviceDensity() {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.density;
	}
}
