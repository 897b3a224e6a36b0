/*
 * A four-page booking wizard: a ViewPager of four fragments edits the shared app.newBooking order,
 * while dot indicators and prev/next buttons follow the current page and the submit button appears
 * only on the last page. Submitting runs checks in a fixed order: login, service date, trip date,
 * pickup, destination, then third-page input. If all pass, it shows BookingConfirmDialog, and on
 * agreement posts the order as JSON. The task callbacks toggle the progress view and either show
 * the error or finish with a success result. Fragments report edits back through onInteraction to
 * refresh the car image and time title.
 */
package com.miralio.premiumtaxi.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.Order;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingActivity extends BaseActivity implements APITaskListener, FragmentInteractionListener {

	private ImageView carImage;
	private TextView text_title;

	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private Button btn_submit;
	private View carLayout;
	private View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//initialize places api
		app.initPlacesAPI();
		
		setContentView(R.layout.activity_booking);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		progressBar = findViewById(R.id.progressBar1);
		carLayout = findViewById(R.id.layout_car);
		carImage = (ImageView) findViewById(R.id.img_car);
		
		text_title = (TextView)findViewById(R.id.text_title);

		TextView carTypeText = (TextView) findViewById(R.id.text_car_type);
		
		// SPT car types replace both the car-type label and the short title, but setCarImage below
		// also sets ServiceDate for SPT, so setDateTitle then overwrites the short title with the
		// time.
		if(app.isSPT(app.newBooking.CarType)){
			carTypeText.setText(R.string.title_syncab_spt);
			text_title.setText(R.string.title_syncab_spt_short);
		}

		setCarImage();
		setDateTitle();

		// Set up the ViewPager with the sections adapter.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// set dots
		final ImageButton btnPrev = (ImageButton) findViewById(R.id.btn_prev);
		final ImageButton btnNext = (ImageButton) findViewById(R.id.btn_next);

		// getCount is 4, so four dots are built; setting dots[0] below relies on at least one
		// page.
		final int dotsCount = mSectionsPagerAdapter.getCount();
		final ImageView[] dots = new ImageView[dotsCount];

		LinearLayout viewPagerCountDots = (LinearLayout) findViewById(R.id.viewPagerCountDots);
		for (int i = 0; i < dotsCount; i++) {
			dots[i] = new ImageView(this);
			dots[i].setImageResource(R.drawable.dot_nonselected);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			params.setMargins(4, 0, 4, 0);

			viewPagerCountDots.addView(dots[i], params);
		}

		// The first dot is marked by hand because onPageSelected is not fired for the initial page
		// 0.
		dots[0].setImageResource(R.drawable.dot_selected);

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotsCount; i++) {
					dots[i].setImageResource(R.drawable.dot_nonselected);
				}
				dots[position].setImageResource(R.drawable.dot_selected);

				// With 4 pages, position 3 is the last page: Next is hidden, submit is shown and
				// the car layout is hidden; position 0 hides Prev instead.
				if ((position + 1) == dotsCount) {
					btnNext.setVisibility(View.GONE);
					btnPrev.setVisibility(View.VISIBLE);

					// btn_submit is assigned only at the end of onCreate, and this runs on later
					// page changes, after it is set.
					btn_submit.setVisibility(View.VISIBLE);
					carLayout.setVisibility(View.GONE);
				} else {
					btn_submit.setVisibility(View.GONE);
					carLayout.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.VISIBLE);

					if (position == 0) {
						btnPrev.setVisibility(View.GONE);
					} else {
						btnPrev.setVisibility(View.VISIBLE);
					}
				}
				
				// Each page change restores the shown fragment's state and saves its neighbours',
				// keeping edits in step across pages.
				mSectionsPagerAdapter.updateDetail(position);
			}
		});

		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				movePrev();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				moveNext();
			}
		});

		btn_submit = (Button) findViewById(R.id.button_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmBooking();
			}
		});
	}

	private void moveNext() {
		int currentPage = mViewPager.getCurrentItem();
		int nextPage = currentPage + 1;
		// The bounds check stops Next from moving past the last page; movePrev does the same for
		// page 0.
		if (nextPage < mSectionsPagerAdapter.getCount()) {
			mViewPager.setCurrentItem(nextPage, true);
		}
	}

	private void movePrev() {
		int currentPage = mViewPager.getCurrentItem();
		int prevPage = currentPage - 1;
		if (prevPage >= 0) {
			mViewPager.setCurrentItem(prevPage, true);
		}
	}

	private void confirmBooking() {
		// Only the first failing check acts: it shows a snackbar and stops, so later checks wait
		// for the next submit.
		if (app.member == null || app.member.Id == 0) {
			requestLogin();
		} else if (app.newBooking.ServiceDate == null) {
			// The OK action checks again when clicked and only jumps to the date page (index 0) if
			// the date is still missing.
			Snackbar.make(mViewPager, R.string.lib_validate_order_service_date_required, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (app.newBooking.ServiceDate == null)
						mViewPager.setCurrentItem(0, true);
				}
			}).show();
		} else if (app.newBooking.TripOrder_DATE != null && app.newBooking.TripOrder_DATE.before(app.newBooking.ServiceDate)) {
			// A trip date earlier than the service date is rejected, and the snackbar leads back
			// to page 0.
			Snackbar.make(mViewPager, R.string.lib_validate_order_tripdate_before_date, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (app.newBooking.ServiceDate != null)
						if (app.newBooking.TripOrder_DATE != null && app.newBooking.TripOrder_DATE.before(app.newBooking.ServiceDate))
							mViewPager.setCurrentItem(0, true);
				}
			}).show();
		} else if (app.newBooking.PickUpGeoLAT == null || app.newBooking.PickUpGeoLAT == 0) {
			// A latitude of null or exactly 0 counts as no pickup; the action jumps to the
			// location page (index 1).
			Snackbar.make(mViewPager, R.string.lib_validate_order_pickup_required, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (app.newBooking.PickUpGeoLAT == null || app.newBooking.PickUpGeoLAT == 0)
						mViewPager.setCurrentItem(1, true);
				}
			}).show();
		} else if (app.newBooking.DestinationGeoLAT == null || app.newBooking.DestinationGeoLAT == 0) {
			Snackbar.make(mViewPager, R.string.lib_validate_order_destination_required, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (app.newBooking.DestinationGeoLAT == null || app.newBooking.DestinationGeoLAT == 0)
						mViewPager.setCurrentItem(1, true);
				}
			}).show();
		} else if (!mSectionsPagerAdapter.validateBooking()) {
			// nothing
		} else {
			// A false result needs no message here because validateBooking has already moved to
			// page 2. postBooking runs only when the dialog's agree button fires onConfirmed.
			BookingConfirmDialog.getInstance(new BookingConfirmDialog.BookingConfirmListener() {

				@Override
				public void onConfirmed() {
					postBooking();
				}
			}).show(getSupportFragmentManager(),null);
		}
	}

	private void postBooking() {
		// The member id, GCM id and language are filled in just before sending; app.member is
		// non-null here because confirmBooking checked it first.
		app.newBooking.Member = app.member.Id;
		app.newBooking.GCM_Id = app.getGCM_Id();
		app.newBooking.Langague = app.getResources().getInteger(R.integer.order_language);

		String baseUrl = app.getApiUrl() + "Order/";
		JSONObject jsonParams = app.newBooking.toJSON();

		// This activity is the listener, and the "post_order" task name comes back in
		// onTaskPreExecute and onTaskPostExecute.
		APIManager.PostJSONTask task = new APIManager.PostJSONTask(this, baseUrl, app.getApiAuth(), "post_order");

		task.execute(jsonParams);
	}

	private void requestLogin() {
		Snackbar.make(mViewPager, R.string.lib_alert_login_required, Snackbar.LENGTH_INDEFINITE).setAction(R.string.lib_action_ok, new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BookingActivity.this, LoginActivity.class));
			}
		}).show();
	}

	private void setCarImage() {
		if (app.isSPT(app.newBooking.CarType)) {
			carImage.setImageResource(R.drawable.img_taxi);
			// Each call for an SPT type, including on "change_type", resets ServiceDate to the
			// current time.
			app.newBooking.ServiceDate = Calendar.getInstance().getTime();
		} else if (app.newBooking.CarType == MyEnumeration.Car_Type.SYNCAB_NT || app.newBooking.CarType == MyEnumeration.Car_Type.NT_TAXI)
			carImage.setImageResource(R.drawable.img_syncab_nt);
		else if (app.newBooking.CarType == MyEnumeration.Car_Type.SYNCAB_LT || app.newBooking.CarType == MyEnumeration.Car_Type.LANTAU_TAXI)
			carImage.setImageResource(R.drawable.img_syncab_lt);
		else
			carImage.setImageResource(R.drawable.img_syncab);
	}

	private void setDateTitle() {
		if (app.newBooking.ServiceDate != null) {
			// %tR gives 24-hour hours and minutes, e.g. 9:05 pm becomes 21:05.
			text_title.setText(String.format(Locale.TRADITIONAL_CHINESE, "%tR", app.newBooking.ServiceDate));
		}
	}

	@Override
	public void onTaskPreExecute(String taskName) {
		// btn_submit and progressBar are passed to app.showProgress here and switched back in
		// onTaskPostExecute.
		app.showProgress(true, btn_submit, progressBar);
	}

	@Override
	public void onTaskPostExecute(String taskName, String errorMessage, JSONArray jsonArray, JSONObject jsonObj) {
		app.showProgress(false, btn_submit, progressBar);
		// Any non-null error keeps the activity open with an alert; only success sets the result
		// and finishes.
		if (errorMessage != null) {
			app.showAlert(this, getString(R.string.title_error), errorMessage);
		} else {
			setResult(MainApplication.RESULT_BOOKING_SUCCESS);
			finish();
		}
	}

	@Override
	public void onInteraction(String action, Order data) {
		// "order_cancelled" and any unknown action do nothing.
		switch (action) {
		case "change_type":
			setCarImage();
			break;
		case "change_date":
			setDateTitle();
			break;
		case "order_cancelled":
			break;
		}
	}

	/**
	 * The four fragments are created once, and getItem returns these same instances, so
	 * updateDetail and validateBooking act on the pages being shown.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		private BookingFragment1 mFragment1;
		private BookingFragment2 mFragment2;
		private BookingFragment3 mFragment3;
		private BookingFragment4 mFragment4;

		SectionsPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);

			mFragment1 = new BookingFragment1();
			mFragment2 = new BookingFragment2();
			mFragment3 = new BookingFragment3();
			mFragment4 = new BookingFragment4();
		}
		
		/**
		 * Only the third page is validated here; on failure the pager moves to index 2 and
		 * submission stops.
		 */
		private boolean validateBooking(){
			if(!mFragment3.isInputValid()){
				mViewPager.setCurrentItem(2);
				return false;
			}
			return true;
		}
		
		private void updateDetail(int position){
			switch(position){
			case 0: mFragment1.restoreItemState(); mFragment2.saveItemState(); break;
			case 1: mFragment2.restoreItemState(); mFragment1.saveItemState(); mFragment3.saveItemState(); break;
			case 2: mFragment3.restoreItemState(); mFragment2.saveItemState(); break;
			case 3: mFragment3.saveItemState(); mFragment4.restoreItemState(); break;
			}
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return mFragment1;
			case 1:
				return mFragment2;
			case 2:
				return mFragment3;
			// Default covers index 3 and any other value.
			default:
				return mFragment4;
			}
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "SECTION 1";
			case 1:
				return "SECTION 2";
			case 2:
				return "SECTION 3";
			}
			// Position 3 has no title and returns null.
			return null;
		}
	}
}
