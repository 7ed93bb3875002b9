/*
 * Fills the statistics screen with counts of terms per bucket, the share each makes of the whole
 * or of the active set, how many are due today, and how many were archived recently. It then
 * builds eight DayStats entries for the last week from the per-day statistics kept by
 * DictionaryManager.stats. Study minutes and ranked words from these entries are plotted as two
 * line graphs. Tapping the header twice resets the day's statistics through the same stats object.
 * All figures are computed once in onCreate from DictionaryManager.terms.
 */
package elmelio.dictionary.teacher.pages;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import app.dictionary.DictionaryManager;
import app.dictionary.Strings;
import app.backup.CardBucket;
import app.backup.Term;
import app.backup.TermStatistics;
import app.common.CalendarDate;

import java.util.ArrayList;
import java.util.List;

import elmelio.dicteacher.R;

public class StatsActivity extends Activity {
	
	/**
	 * Holds one day's ranked word count and study minutes, read by index when the graphs are
	 * built.
	 */
	public class DayStats {
		public DayStats(String day, int words, int minutes) {
			this.words = words;
			this.minutes = minutes;
		}

		public int words;
		public int minutes;
	}
	public final Handler handler = new Handler();
	public Runnable tickRunnable;
	public Runnable resetRunnable;
	/**
	 * Armed by the first header tap and cleared by the second, which performs the reset.
	 */
	public boolean resetPending = false;
	/**
	 * Eight entries: index 0 is seven days ago and index 7 is today.
	 */
	public List<DayStats> dayStats;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_stats);
		
		TextView totalWords = (TextView) findViewById(R.id.lbl_total_terms);
		TextView activeWords = (TextView) findViewById(R.id.lbl_active_terms);
		TextView archiveWords = (TextView) findViewById(R.id.lbl_archived_terms);
		TextView infrequentWords = (TextView) findViewById(R.id.lbl_infrequent_terms);
		TextView middleWords = (TextView) findViewById(R.id.lbl_middle_terms);
		TextView frequentWords = (TextView) findViewById(R.id.lbl_frequent_terms);
		TextView expiredWords = (TextView) findViewById(R.id.lbl_expired_terms);
		TextView dicWords = (TextView) findViewById(R.id.lbl_dic_terms);

		TextView infrequentWordsUpdated = (TextView) findViewById(R.id.lbl_infrequent_updated);
		TextView archiveWordsUpdated = (TextView) findViewById(R.id.lbl_archived_updated);
		TextView middleWordsUpdated = (TextView) findViewById(R.id.lbl_middle_updated);
		TextView frequentWordsUpdated = (TextView) findViewById(R.id.lbl_frequent_updated);

		// countGroup with CardBucket.None supplies the total that the bucket shares are measured
		// against.
		int total = DictionaryManager.terms.countGroup(CardBucket.None);
		totalWords.setText(Integer.toString(total));
		
		int frequentCount = DictionaryManager.terms.listOf(CardBucket.Frequent).size();
		int infrequentCount =  DictionaryManager.terms.listOf(CardBucket.InFrequent).size();
		int middleCount = DictionaryManager.terms.listOf(CardBucket.Middle).size();
		// Active terms are the sum of the frequent, infrequent and middle buckets; archive,
		// expired and dictionary terms are counted separately.
		int active = frequentCount + infrequentCount + middleCount;
		// Percentages use integer division and are forced to 0 when the divisor is 0, e.g. 37
		// active of 120 total gives 3700 / 120 = 30%.
		activeWords.setText(active + " (" + Integer.toString(total == 0 ? 0 : active * 100 /total ) + "%)");
		
        int archiveCount = DictionaryManager.terms.listOf(CardBucket.Archive).size();
		archiveWords.setText(archiveCount + " (" + Integer.toString(total == 0 ? 0 : archiveCount * 100 /total ) + "%)");
        
        infrequentCount = DictionaryManager.terms.listOf(CardBucket.InFrequent).size();
        // These three shares are of the active count, not of the total, so together they reach at
        // most 100%, less any rounding down.
        infrequentWords.setText(infrequentCount + " (" + Integer.toString(active == 0 ? 0 : infrequentCount * 100 /active ) + "%)");
        middleCount = DictionaryManager.terms.listOf(CardBucket.Middle).size();
        middleWords.setText(middleCount + " (" + Integer.toString(active == 0 ? 0 : middleCount * 100 /active ) + "%)");
        frequentCount = DictionaryManager.terms.listOf(CardBucket.Frequent).size();
        frequentWords.setText(frequentCount + " (" + Integer.toString(active == 0 ? 0 : frequentCount * 100 /active ) + "%)");
        expiredWords.setText(Integer.toString(DictionaryManager.terms.listOf(CardBucket.Expired).size()));
        dicWords.setText(Integer.toString(DictionaryManager.terms.listOf(CardBucket.Dictionary).size()));
		
        // Each bucket's due-today count is shown as a share of that bucket's own size.
        int infrequentUpdated = 0;
        for (Term term : DictionaryManager.terms.listOf(CardBucket.InFrequent)) {
        	if (term.isDueToday()) infrequentUpdated++;
		}
        infrequentWordsUpdated.setText(infrequentUpdated + " (" + Integer.toString(infrequentCount == 0 ? 0 : infrequentUpdated * 100 /infrequentCount )  + "%)");
        int archiveUpdated = 0;
        for (Term term : DictionaryManager.terms.listOf(CardBucket.Archive)) {
        	if (term.isDueToday()) archiveUpdated++;
		}
        archiveWordsUpdated.setText(archiveUpdated + " (" + Integer.toString(archiveCount == 0 ? 0 : archiveUpdated * 100 /archiveCount )  + "%)");
        
        int middleUpdated = 0;
        for (Term term : DictionaryManager.terms.listOf(CardBucket.Middle)) {
        	if (term.isDueToday()) middleUpdated++;
		}
        middleWordsUpdated.setText(middleUpdated + " (" + Integer.toString(middleCount == 0 ? 0 : middleUpdated * 100 /middleCount )  + "%)");
        
        int frequentUpdated = 0;
        for (Term term : DictionaryManager.terms.listOf(CardBucket.Frequent)) {
        	if (term.isDueToday()) frequentUpdated++;
		}
        frequentWordsUpdated.setText(frequentUpdated + " (" + Integer.toString(frequentCount == 0 ? 0 : frequentUpdated * 100 /frequentCount )  + "%)");

        List<Term> sortedTerms = DictionaryManager.terms.listOf(CardBucket.Archive);
        // The date and week figures are filled only when at least one archived term exists;
        // otherwise those labels keep their layout text.
        if (sortedTerms.size() != 0) {
        	// At most the last 30 archived terms bound the date range; with 45 terms, lastDate
        	// comes from index 15.
        	int countToShow = Math.min(sortedTerms.size(), 30);

            // startDate begins at the last archived term's last-shown day.
            CalendarDate startDate = (sortedTerms.size() != 0) ? sortedTerms.get(sortedTerms.size() - 1).lastShown.startOfDay() : CalendarDate.epoch();
            CalendarDate endDate = CalendarDate.epoch();
            CalendarDate firstDate = CalendarDate.epoch();

            // Scans for the latest creation date and the latest shown date, starting from epoch so
            // any real date replaces it.
            for (Term term : sortedTerms) {
                if (firstDate.isBefore(term.created))
                    firstDate = term.created;
                if (endDate.isBefore(term.lastShown))
                    endDate = term.lastShown;
            }

            // The end of the range is pushed to at least two days after the latest creation date,
            // and to no earlier than the configured start date.
            if (endDate.isBefore(firstDate.plusDays(2)))
                endDate = firstDate.plusDays(2);

            CalendarDate settingsStartDate = MainActivity.getSettings().getStartDate();
            if (endDate.isBefore(settingsStartDate))
            	endDate =  DictionaryManager.settings.getStartDate();

            CalendarDate lastDate = sortedTerms.get(sortedTerms.size() - countToShow).lastShown.startOfDay();
            startDate.extendTo(endDate);
            startDate.extendTo(lastDate);

            TextView yesterday = (TextView) findViewById(R.id.lbl_aquired_yesterday);
            TextView today = (TextView) findViewById(R.id.lbl_aquired_today);
            TextView week = (TextView) findViewById(R.id.lbl_aquired_week);

            CalendarDate curDate = CalendarDate.today();

            // Sums archivals for today and the six days before it, seven days in all, each matched
            // by calendar day.
            int inWeek = countTermsForDay(sortedTerms, curDate);
            inWeek += countTermsForDay(sortedTerms, curDate.plusDays(-1));
            inWeek += countTermsForDay(sortedTerms, curDate.plusDays(-2));
            inWeek += countTermsForDay(sortedTerms, curDate.plusDays(-3));
            inWeek += countTermsForDay(sortedTerms, curDate.plusDays(-4));
            inWeek += countTermsForDay(sortedTerms, curDate.plusDays(-5));
            inWeek += countTermsForDay(sortedTerms, curDate.plusDays(-6));
            week.setText("" + inWeek);
            yesterday.setText("" + countTermsForDay(sortedTerms, CalendarDate.yesterday()));
            today.setText("" + countTermsForDay(sortedTerms, CalendarDate.today()));
        }
		// Refreshes today's entry in the per-day statistics before they are read below.
		DictionaryManager.stats.updateToday();
		List<Term> wordsForStats = DictionaryManager.terms.listOf(CardBucket.Archive);
        List<Term> frequant = DictionaryManager.terms.listOf(CardBucket.Frequent);
		dayStats = new ArrayList<>();
		// Each entry takes ranked-up plus ranked-down counts and study minutes for the same day,
		// running from seven days ago down to today.
		dayStats.add(new DayStats("7 " + Strings.get(R.string.chartDayValue), getWordsForDay(frequant, CalendarDate.today().plusDays(-7)), getMinutesForDay(7)));
		dayStats.add(new DayStats("6 " + Strings.get(R.string.chartDayValue), getWordsForDay(frequant, CalendarDate.today().plusDays(-6)), getMinutesForDay(6)));
		dayStats.add(new DayStats("5 " + Strings.get(R.string.chartDayValue), getWordsForDay(frequant, CalendarDate.today().plusDays(-5)), getMinutesForDay(5)));
		dayStats.add(new DayStats("4 " + Strings.get(R.string.chartDayValue), getWordsForDay(frequant, CalendarDate.today().plusDays(-4)), getMinutesForDay(4)));
		dayStats.add(new DayStats("3 " + Strings.get(R.string.chartDayValue), getWordsForDay(frequant, CalendarDate.today().plusDays(-3)), getMinutesForDay(3)));
		dayStats.add(new DayStats("2 " + Strings.get(R.string.chartDayValue), getWordsForDay(frequant, CalendarDate.today().plusDays(-2)), getMinutesForDay(2)));
		dayStats.add(new DayStats("1 " + Strings.get(R.string.chartDayValue), getWordsForDay(frequant, CalendarDate.today().plusDays(-1)), getMinutesForDay(1)));
		dayStats.add(new DayStats(Strings.get(R.string.chartDayValue), getWordsForDay(frequant, CalendarDate.today()), getMinutesForDay(0)));
		
		GraphView graphTime = (GraphView) findViewById(R.id.graphTime);
		GraphView graphUpdated = (GraphView) findViewById(R.id.graphUpdated);
		// Only entries 1 to 7 are plotted, so x = 1 is six days ago and x = 7 is today.
		LineGraphSeries series1 = new LineGraphSeries<>(new DataPoint[] {
			    new DataPoint(1, dayStats.get(1).minutes),
			    new DataPoint(2, dayStats.get(2).minutes),
			    new DataPoint(3, dayStats.get(3).minutes),
			    new DataPoint(4, dayStats.get(4).minutes),
			    new DataPoint(5, dayStats.get(5).minutes),
			    new DataPoint(6, dayStats.get(6).minutes),
			    new DataPoint(7, dayStats.get(7).minutes)});
		LineGraphSeries series2 = new LineGraphSeries<>(new DataPoint[] {
			    new DataPoint(1, dayStats.get(1).words),
			    new DataPoint(2, dayStats.get(2).words),
			    new DataPoint(3, dayStats.get(3).words),
			    new DataPoint(4, dayStats.get(4).words),
			    new DataPoint(5, dayStats.get(5).words),
			    new DataPoint(6, dayStats.get(6).words),
			    new DataPoint(7, dayStats.get(7).words)});
		graphTime.getGridLabelRenderer().setGridColor(Color.WHITE);
		graphTime.getGridLabelRenderer().setHighlightZeroLines(false);
		graphTime.getGridLabelRenderer().setVerticalAxisTitle(Strings.get(R.string.chartMinutes));
		graphTime.getGridLabelRenderer().setVerticalAxisTitleColor(Color.WHITE);
		

		graphTime.getGridLabelRenderer().setHorizontalAxisTitle(Strings.get(R.string.chartLastDays));
		graphTime.getGridLabelRenderer().setHorizontalAxisTitleColor(Color.WHITE);
		graphTime.getGridLabelRenderer().reloadStyles();
		graphTime.addSeries(series1);
		graphUpdated.getGridLabelRenderer().setGridColor(Color.WHITE);		
		graphUpdated.getGridLabelRenderer().setHighlightZeroLines(false);
		graphUpdated.getGridLabelRenderer().setVerticalAxisTitle(Strings.get(R.string.chartWords));
		graphUpdated.getGridLabelRenderer().setVerticalAxisTitleColor(Color.WHITE);		

		graphUpdated.getGridLabelRenderer().setHorizontalAxisTitle(Strings.get(R.string.chartLastDays));
		graphUpdated.getGridLabelRenderer().setHorizontalAxisTitleColor(Color.WHITE);
		graphUpdated.getGridLabelRenderer().reloadStyles();
		graphUpdated.addSeries(series2);

		AdView adView = (AdView)this.findViewById(R.id.adMobView);
		AdView adViewPl = (AdView)this.findViewById(R.id.adMobViewPl);
		getBaseContext().getResources().getConfiguration().locale.getLanguage().toLowerCase();
        final View stats = findViewById(R.id.viewStatsHeader);
        // a second tap on the header resets today's statistics
        stats.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The flag stays armed with no timeout, so two taps at any interval reset; after a
                // reset, the next tap only arms again.
                if (!resetPending) {
                    resetPending = true;
                } else {
                    resetPending = false;
                    DictionaryManager.stats.reset();
                    Toast.makeText(stats.getContext(), "Today data reset", Toast.LENGTH_SHORT).show();
                }
			}
		});
	}
	
	/**
	 * Returns rankedUp plus rankedDown from the stored statistics for the start of the given day,
	 * creating an empty entry if none exists; the list is only checked for null, which gives 0.
	 */
	public final int getWordsForDay(List<Term> terms, CalendarDate day) {
		int words = 0;
		if (terms == null)
			return words;
		
		TermStatistics stats = DictionaryManager.stats.getOrCreateDay(day.startOfDay());
		words += stats.rankedUp + stats.rankedDown;
		return words;
	}
	
	public final int getMinutesForDay(int daysBefore) {
		CalendarDate day = CalendarDate.today().plusDays(-daysBefore);
		TermStatistics stats = DictionaryManager.stats.getOrCreateDay(day);
		// Whole hours of study time are taken modulo 60 and turned into minutes, then the
		// minute-of-hour part is added; 1 h 25 min gives 60 + 25 = 85.
		return (int)((stats.studyTime.millis / (60 * 60 * 1000)) % 60) * 60 +  stats.studyTime.getMinuteOfHour();
	}
	/**
	 * Counts terms whose archivedAt falls on the same calendar day as day, comparing start-of-day
	 * values; terms never archived are skipped, and a null list gives 0.
	 */
	public final int countTermsForDay(List<Term> terms, CalendarDate day) {
		if (terms == null)
			return 0;
		int result = 0;
		for (int i = terms.size() - 1; i >= 0; i--) {
            CalendarDate archivedAt = terms.get(i).archivedAt;
			if (archivedAt == null)
				continue;
			if (archivedAt.startOfDay().compareTo(day.startOfDay()) == 0)
				result++;
		}
		return result;
	}
	@Override
	public void onPause()
	{
		// Drops any pending posts of both runnables so they do not run after the screen leaves the
		// foreground.
		handler.removeCallbacks(tickRunnable);
		handler.removeCallbacks(resetRunnable);
	    super.onPause();
	}
	
}
