/*
 * Stand-in for Google Mobile Ads' banner view, which no registry here serves. No ad is fetched:
 * it is a plain grey box of the banner's size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdSize adSize;
    /** The last request loaded, null before any. */
    public AdRequest request;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFF616161);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Only stores the request, whereas the real AdView fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }
}
