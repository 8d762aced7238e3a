/*
 * Feeds a ViewPager with image pages, like BannerAdapter, but picks one of four six-image sets
 * from the value SettingsStore.getLanguage returns for the context. initSlides runs once in the
 * constructor, so the chosen set is fixed for the adapter's life and a changed setting takes
 * effect only with a new adapter. instantiateItem inflates a page, attaches the shared click
 * listener if one was given, loads the slide's drawable and adds the page to the pager, returning
 * the page view itself as the key that isViewFromObject and destroyItem rely on.
 */
package adapters;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.image.ImageLoader;
import app.api.SettingsStore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class OperatorBannerAdapter extends PagerAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Optional; when null, page images get no click handler at all.
	 */
	private View.OnClickListener clickListener = null;
	/**
	 * Slide entries in display order; pager positions index directly into this list.
	 */
	private List slides = new ArrayList();

	public OperatorBannerAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.inflater = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.clickListener = listener;
		// Runs after context is assigned because initSlides reads the stored value through it.
		initSlides();
	}

	private void initSlides() {
		// The value is matched exactly and case-sensitively against three codes; any other value
		// takes the final branch with the default images. Every branch adds six slides, so
		// getCount is six whichever set is chosen.
		String operator = SettingsStore.getLanguage(context);
		if (operator.equals("LT0003")) {
			Slide slide1 = new Slide();
			slide1.imageRes = DrawableIds.lt0003Slide1;
			this.slides.add(slide1);

			Slide slide2 = new Slide();
			slide2.imageRes = DrawableIds.lt0003Slide2;
			this.slides.add(slide2);

			Slide slide3 = new Slide();
			slide3.imageRes = DrawableIds.lt0003Slide3;
			this.slides.add(slide3);

			Slide slide4 = new Slide();
			slide4.imageRes = DrawableIds.lt0003Slide4;
			this.slides.add(slide4);

			Slide slide5 = new Slide();
			slide5.imageRes = DrawableIds.lt0003Slide5;
			this.slides.add(slide5);

			Slide slide6 = new Slide();
			slide6.imageRes = DrawableIds.lt0003Slide6;
			this.slides.add(slide6);
		} else if (operator.equals("LT0002")) {
			Slide slide1 = new Slide();
			slide1.imageRes = DrawableIds.lt0002Slide1;
			this.slides.add(slide1);

			Slide slide2 = new Slide();
			slide2.imageRes = DrawableIds.lt0002Slide2;
			this.slides.add(slide2);

			Slide slide3 = new Slide();
			slide3.imageRes = DrawableIds.lt0002Slide3;
			this.slides.add(slide3);

			Slide slide4 = new Slide();
			slide4.imageRes = DrawableIds.lt0002Slide4;
			this.slides.add(slide4);

			Slide slide5 = new Slide();
			slide5.imageRes = DrawableIds.lt0002Slide5;
			this.slides.add(slide5);

			Slide slide6 = new Slide();
			slide6.imageRes = DrawableIds.lt0002Slide6;
			this.slides.add(slide6);
		} else if (operator.equals("LT0004")) {
			Slide slide1 = new Slide();
			slide1.imageRes = DrawableIds.lt0004Slide1;
			this.slides.add(slide1);

			Slide slide2 = new Slide();
			slide2.imageRes = DrawableIds.lt0004Slide2;
			this.slides.add(slide2);

			Slide slide3 = new Slide();
			slide3.imageRes = DrawableIds.lt0004Slide3;
			this.slides.add(slide3);

			Slide slide4 = new Slide();
			slide4.imageRes = DrawableIds.lt0004Slide4;
			this.slides.add(slide4);

			Slide slide5 = new Slide();
			slide5.imageRes = DrawableIds.lt0004Slide5;
			this.slides.add(slide5);

			Slide slide6 = new Slide();
			slide6.imageRes = DrawableIds.lt0004Slide6;
			this.slides.add(slide6);
		} else {
			Slide slide1 = new Slide();
			slide1.imageRes = DrawableIds.defaultOperatorSlide1;
			this.slides.add(slide1);

			Slide slide2 = new Slide();
			slide2.imageRes = DrawableIds.defaultOperatorSlide2;
			this.slides.add(slide2);

			Slide slide3 = new Slide();
			slide3.imageRes = DrawableIds.defaultOperatorSlide3;
			this.slides.add(slide3);

			Slide slide4 = new Slide();
			slide4.imageRes = DrawableIds.defaultOperatorSlide4;
			this.slides.add(slide4);

			Slide slide5 = new Slide();
			slide5.imageRes = DrawableIds.defaultOperatorSlide5;
			this.slides.add(slide5);

			Slide slide6 = new Slide();
			slide6.imageRes = DrawableIds.defaultOperatorSlide6;
			this.slides.add(slide6);
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return this.slides.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Inflated without a parent because the pager attaches the page itself below, at index 0.
		View view = this.inflater.inflate(LayoutRes.bannerPage, null);
		// No scale type is set here, so the image keeps whatever the layout declares, whereas
		// BannerAdapter forces FIT_CENTER.
		ImageView imageView = view.findViewById(ViewIds.bannerImage);
		// The pager only asks for positions below getCount, so position stays within 0 to 5.
		Slide slide = (Slide) this.slides.get(position);
		if (this.clickListener != null) {
			imageView.setOnClickListener(this.clickListener);
		}
		ImageLoader.with(this.context).load(slide.imageRes).into(imageView);
		((ViewPager) container).addView(view, 0);
		// The page view is returned as its own key object for later identity checks and removal.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity match, since instantiateItem returns the page view itself as the key.
		return (view == object);
	}

	public class Slide {
		/**
		 * -1 until initSlides assigns a drawable id to the slide.
		 */
		public int imageRes = -1;

		public Slide() {
		}
	}
}
