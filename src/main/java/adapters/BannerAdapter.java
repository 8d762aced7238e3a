/*
 * Supplies a ViewPager with a fixed set of four banner pages, each an inflated layout whose image
 * view is filled by ImageLoader from a drawable id. The slide list is built once in the
 * constructor, so the count stays at four for the adapter's life. The pager calls instantiateItem
 * and destroyItem per position, and each page view doubles as its own key object.
 */
package adapters;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.image.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter{
	
	private Context context = null;
	private LayoutInflater inflater = null;
	private View.OnClickListener clickListener = null;
	/**
	 * Slide entries in display order; a position from the pager indexes straight into this list.
	 */
	private List slides = new ArrayList();
	
	public BannerAdapter(Context context, View.OnClickListener lis) {
		this.context = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.clickListener = lis;
		// Filled here so getCount already returns four when the adapter is attached to a pager.
		this.initSlides();
	}
	
	private void initSlides() {
		Slide slide1 = new Slide();
		slide1.imageRes = DrawableIds.bannerSlide1;
		this.slides.add(slide1);
		Slide slide2 = new Slide();
		slide2.imageRes = DrawableIds.bannerSlide2;
		this.slides.add(slide2);
		Slide slide3 = new Slide();
		slide3.imageRes = DrawableIds.bannerSlide3;
		this.slides.add(slide3);
		Slide slide4 = new Slide();
		slide4.imageRes = DrawableIds.bannerSlide4;
		this.slides.add(slide4);	
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public int getCount() {
		return slides.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {

		// Inflated without a parent because the pager itself attaches the page below, at index 0.
		View view = this.inflater.inflate(LayoutRes.bannerPage, null);
		ImageView imgView = view.findViewById(ViewIds.bannerImage);
		imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Slide slide = (Slide)this.slides.get(position);		
		if(this.clickListener != null) {
			imgView.setOnClickListener(this.clickListener);
		}		
		ImageLoader.with(this.context).load(slide.imageRes).into(imgView);		
		((ViewPager)container).addView(view, 0);
		// The returned page view is the key that isViewFromObject compares by identity and
		// destroyItem removes.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public class Slide {
		public int imageRes;
		
		public Slide() {
			super();
			// -1 marks a slide with no image yet; initSlides overwrites it for every slide it
			// adds.
			imageRes = -1;
		}
	}
}
