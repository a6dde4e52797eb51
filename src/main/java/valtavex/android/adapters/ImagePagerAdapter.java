/*
 * Pages through ad images, inflating one view per page and picking the landscape or portrait URL
 * from the current resource configuration. Pages are added to the container in instantiateItem and
 * removed in destroyItem. Because the inflated view itself is returned as the page key,
 * isViewFromObject matches by identity. The list is held rather than copied, so getCount follows
 * changes to the caller's list.
 */
package valtavex.android.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import valtavex.android.R;
import valtavex.android.models.AdImageModel;
import valtavex.android.utils.GlideUtils;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<AdImageModel> dataList;

    public ImagePagerAdapter(Context context, List<AdImageModel> list) {
        mContext = context;
        dataList = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The view is inflated with attachToRoot false and added by hand below. The container
        // holds it until destroyItem removes it.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.ads_pager_item, container, false);
        AdImageModel model = dataList.get(position);

        ImageView imageView = viewGroup.findViewById(R.id.imageView);

        // Orientation is read when the page is created, so a page already shown keeps its image
        // until the pager recreates it.
        if (mContext.getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GlideUtils.load(mContext,
                    model.getLandscapeImageURL(),
                    imageView,
                    R.drawable.place_holder);
        } else {
            GlideUtils.load(mContext,
                    model.getPortraitImageURL(),
                    imageView,
                    R.drawable.place_holder);
        }
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object objectAtPosition) {
        container.removeView((View) objectAtPosition);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }


    private int getOrientation() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        return display.getRotation();
    }
}
