/*
 * Builds and starts a Glide image load through a fluent chain: each call on an instance stores a
 * setting in a field, and into() turns those fields into a RequestManager, RequestBuilder and
 * RequestOptions and starts the load. Per-call placeholder, error and animation settings take
 * precedence over the static ImageLoaderConfig set by init(), which every instance shares. into()
 * must come last in the chain. After it runs, reset() clears the target, model, placeholder, error
 * and animation fields, while shape and radii stay as they were.
 */
package com.solsarex.saas.easy.utils.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 加载图片
 */
public class ImageLoader {

    /**
     * Default configuration until init() replaces it; into() reads it on every call.
     */
    private static ImageLoaderConfig config = new ImageLoaderConfig();
    @SuppressLint("StaticFieldLeak")
    private static ImageLoader imageLoader = new ImageLoader();

    //全局配置
    public static void init(ImageLoaderConfig config) {
        // Swapping the shared config changes every later into() call on every instance.
        ImageLoader.config = config;
    }



    /**
     * Each call returns a fresh instance, so chained settings are not shared between callers.
     */
    public static ImageLoader getInstance() {
        return new ImageLoader();
    }


    private ImageLoader() {
    }

    /**
     * When both are set, into() uses the activity and ignores the fragment.
     */
    private Activity activity;

    private Fragment fragment;

    private Object model;

    private boolean isAnimation = true;

    /**
     * Takes one of the SHAPE_TYPE_* values; any other number means no transform.
     */
    private int shapeType = 0; //0 无 1 圆形 2 圆角

    public static final int SHAPE_TYPE_NONE = 0;
    public static final int SHAPE_TYPE_CIRCLE = 1;
    public static final int SHAPE_TYPE_ROUND = 2;

    /**
     * Zero means unset, so the value from config is used instead.
     */
    private int placeholderId;

    private int errorId;

    /**
     * Radii only take effect when the shape is SHAPE_TYPE_ROUND.
     */
    private float leftBottomRadius;
    private float leftTopRadius;
    private float rightTopRadius;
    private float rightBottomRadius;

    /**
     * Arguments arrive as left-top, right-top, left-bottom, right-bottom; into() hands them to
     * RoundCorner in clockwise order.
     */
    public ImageLoader radius(float leftTopRadius, float rightTopRadius, float leftBottomRadius, float rightBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
        this.leftTopRadius = leftTopRadius;
        this.rightTopRadius = rightTopRadius;
        this.rightBottomRadius = rightBottomRadius;
        return this;
    }

    public ImageLoader with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImageLoader with(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    /**
     * The model goes to Glide unchanged; isUrl() inspects it only for the cache-only rule.
     */
    public ImageLoader load(Object model) {
        this.model = model;
        return this;
    }


    public ImageLoader shape(int shapeType) {
        this.shapeType = shapeType;
        return this;
    }


    public ImageLoader dontAnimate() {
        this.isAnimation = false;
        return this;
    }

    public ImageLoader placeholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    public ImageLoader errorId(int errorId) {
        this.errorId = errorId;
        return this;
    }

    @SuppressLint("CheckResult")
    public void into(ImageView imageView) {

        RequestManager requestManager;
        // The Glide request follows the lifecycle of the activity, then the fragment, then the
        // view itself.
        if (this.activity != null) {
            requestManager = Glide.with(activity);
        } else {
            if (this.fragment != null) {
                requestManager = Glide.with(fragment);
            } else {
                requestManager = Glide.with(imageView);
            }
        }


        //这里写死 可以扩展
        RequestBuilder<Drawable> requestBuilder = requestManager.load(model);

        RequestOptions requestOptions = new RequestOptions();

        // Placeholder precedence: per-call id, then config id, then whatever the view already
        // shows. Example: placeholderId 0, config 0, view showing an old image, so the old image
        // stays visible while loading.
        if (placeholderId != 0) {
            requestOptions.placeholder(placeholderId);
        } else if (config.getPlaceholderId() != 0) {
            requestOptions.placeholder(config.getPlaceholderId());
        } else if (imageView.getDrawable() != null) {
            requestOptions.placeholder(imageView.getDrawable());
        }

        // Error precedence has no view fallback, so with both ids at 0 no error drawable is set.
        if (errorId != 0) {
            requestOptions.error(errorId);
        } else if (config.getErrorId() != 0) {
            requestOptions.error(config.getErrorId());
        }

        if (shapeType == SHAPE_TYPE_CIRCLE) {
            requestOptions.transform(new CircleCrop());
        } else if (shapeType == SHAPE_TYPE_ROUND) {
            // RoundCorner receives left-top, right-top, right-bottom, left-bottom.
            requestOptions.transform(new RoundCorner(leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius));
        }

        String className = imageView.getClass().getName();

        // Cross-fade needs both the global and the per-call flag, and the view's exact class must
        // be one of the two names; a subclass of ImageView fails the string comparison.
        if (config.isAnimation() && isAnimation &&
                ("android.support.v7.widget.AppCompatImageView".equals(className)
                        || "android.widget.ImageView".equals(className))) {
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
        }

        // In no-photo mode on mobile data, http(s) URLs are served only from Glide's cache, and an
        // uncached image fails the load instead of downloading.
        if (config.isNoPhoto() && isMobileConnected(imageView.getContext()) && isUrl(model)) {
            requestOptions.onlyRetrieveFromCache(true);
        }

        requestBuilder.
                apply(requestOptions)
                .into(imageView);

        // Clears per-call settings so the next chain on this instance starts from defaults.
        reset();

    }

    //防止复用时之前的配置没有清空
    private void reset() {
        this.activity = null;
        this.fragment = null;
        this.model = null;
        this.isAnimation = true;
        this.placeholderId = 0;
        this.errorId = 0;
    }


    /**
     * Returns true only when the active network is of mobile type and available; a missing service
     * or no active network gives false.
     */
    private boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null != networkInfo) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return networkInfo.isAvailable();
                }
            }
        }
        return false;
    }


    private boolean isUrl(Object model) {

        if (model instanceof String) {
            if (((String) model).startsWith("http://") || ((String) model).startsWith("https://")) {
                return true;
            }
        }
        return false;
    }


}
