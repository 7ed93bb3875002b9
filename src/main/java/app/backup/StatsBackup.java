/*
 * Keeps review statistics per calendar day in a map keyed by each day's start, and writes them to
 * or reads them from an XML file in the app's private storage. The session counters are shared
 * state: updateToday copies them into a day entry together with counts taken from the term
 * manager's buckets, load restores them from today's stored entry, and reset zeroes them. A usual
 * cycle is load (or getDays), change the counters, updateToday, then save, since save writes only
 * what the map holds.
 */
package app.backup;

import android.content.Context;
import android.util.Xml;

import app.common.CalendarDate;
import app.common.Timestamp;
import app.dictionary.DictionaryManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Keeps per-day review statistics and saves them to, and reloads them from, an XML file in app
 * storage.
 */
public class StatsBackup {
	
	public String fileName = "backup_stats.xml";
	
	public Timestamp	studyTime;
	
	public String	path = "";

	// session counters, copied into today's statistics
	public int		rankedUp;
	public int		rankedDown;
	public int		reviewed; 
	
	/**
	 * Keyed by CalendarDate.startOfDay().key(), so any time within one day lands on the same
	 * entry; being a Hashtable, it accepts no null keys or values.
	 */
	public Map<Long, TermStatistics> days = new Hashtable<Long, TermStatistics>();
	
	public Document	document;
    public DocumentBuilder documentBuilder;
	
    public TermManager		cards;
	
    public StatsBackup(String appDataPath, TermManager termlibrary) {
		
		CalendarDate.today().plusDays(-1);
		
		studyTime = new Timestamp(0L);
			
		path = appDataPath;
		cards = termlibrary;
	}
	
	public TermStatistics getOrCreateDay(CalendarDate day) {
		
		// The key comes from the start of the day, so calls at different hours share an entry. A
		// new TermStatistics is stored only when the key is absent, so repeated calls return the
		// same instance and edits to it show up in days.
		long daykey = day.startOfDay().key();
		TermStatistics item = new TermStatistics();
		
		if (days.containsKey(daykey))
			item = days.get(daykey);
		else
			days.put(daykey, item);
		
		return item;
	}
	
	/**
	 * Rereads the file on each call, which replaces days and zeroes the session counters, so
	 * unsaved updates are lost unless save runs first.
	 */
	public Map<Long, TermStatistics> getDays() {		
		return load(path);		
	}
	
	// resets the last update time and the session counters
	public void reset() {
		
		CalendarDate.today();
		
		studyTime = new Timestamp(0L);
		
		rankedUp = 0;
		rankedDown = 0;
		reviewed = 0;
	}
	
	@SuppressWarnings("deprecation")
	public void updateToday() {
	
		TermStatistics item = getOrCreateDay(CalendarDate.today().withOffset(-2));
		
		if (item != null) {
			
			List<Term> tempSet = null;
			
			// inf updated
			tempSet = cards.listOf(CardBucket.InFrequent);
			int rc = 0;
			// Counts the terms in this bucket that are due today; the three blocks below do the
			// same for the other buckets.
			for (Term term : tempSet) {
				if (term.isDueToday()) rc++;
			}			
			item.infrequentUpdated = rc;			
		
			// arch updated
			tempSet = cards.listOf(CardBucket.Archive);
			rc = 0;
			for (Term term : tempSet) {
				if (term.isDueToday()) rc++;
			}
			item.archiveUpdated = rc;
			
			// mid updated
			tempSet = cards.listOf(CardBucket.Middle);
			rc = 0;
			for (Term term : tempSet){
				if (term.isDueToday()) rc++;				
			}
			item.middleUpdated = rc;
			
			// fr updated
			tempSet = cards.listOf(CardBucket.Frequent);
			rc = 0;
			for (Term term : tempSet) {
				if (term.isDueToday()) rc++;
			}	
			item.frequentUpdated = rc;
		
			// archived			
			List<Term> archiveTerms = cards.listOf(CardBucket.Archive);
			int lastArchivedTermsSize = 30;
			
			lastArchivedTermsSize = Math.min(archiveTerms.size(), 30);
			
			CalendarDate minDate = CalendarDate.today();
			if (archiveTerms.size()> 0)
				minDate = archiveTerms.get(archiveTerms.size() - 1).lastShown.startOfDay();
			
			CalendarDate first = CalendarDate.today();
			CalendarDate last = CalendarDate.today();
			
			// Leaves first as the earliest creation date before today among archived terms and
			// last as the earliest lastShown; with an empty archive both stay today.
			for (Term t: archiveTerms){
				if (first.isAfter(t.created)) first = t.created;
				if (last.isAfter(t.lastShown)) last = t.lastShown;
			}
			
			lastArchivedTermsSize = 0;
			CalendarDate firstDate = last.isAfter(first.plusDays(2)) ? first.plusDays(2) : last;			
			
			CalendarDate newday = new CalendarDate(2007, 8, 0);
			if ( firstDate.isAfter(newday)) new Date(2007 - 1900, 8 - 1, 1);
			
			//calculating daily rate
			
			// arch each day shown , shown today
			rc = 0;
			// With lastArchivedTermsSize at 0, this walks every archived term from the end and
			// counts those shown today at level 0; three archived terms, two shown today and one
			// of those at level 0, give a dayRate of 1.
			for (int i = archiveTerms.size()-1; i >= lastArchivedTermsSize; i--)	
				if (archiveTerms.get(i).lastShown.startOfDay().compareDay(
						CalendarDate.now().startOfDay()) == 0
						&& archiveTerms.get(i).level == 0)
						rc++;
			item.dayRate = rc;
			
			// Total number of terms in the archive group, as opposed to the due-today count above.
			item.archived = cards.countGroup(CardBucket.Archive);
		
			// update stats			
			item.studyTime = studyTime;
			
			// Copies the session values into the entry, so a later reset, which assigns new values
			// to the fields, leaves the stored figures unchanged.
			item.rankedUp = rankedUp;
			item.rankedDown = rankedDown;
			item.reviewed = reviewed;
			
			item.date = CalendarDate.today().withOffset(-2);
		}		
	}

	public final Map<Long, TermStatistics> load(String dataPath){
		// The map and counters are cleared first, so a skipped or failed read returns an empty map
		// with zeroed counters.
		days = new Hashtable<Long, TermStatistics>();
		
		studyTime = new Timestamp(0L);
        reviewed = 0;
        rankedDown = 0;
        rankedUp = 0;

        try{
        	// The file is read only when the path field is not empty and a file named dataPath
        	// exists in app storage.
        	if (!path.equals("") && DictionaryManager.context.getFileStreamPath(dataPath).exists()){
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                
                FileInputStream input = DictionaryManager.context.openFileInput(dataPath);
                try {
                    // Step 3: create a DocumentBuilder
                    documentBuilder = dbf.newDocumentBuilder();

                    // Step 4: parse the input file and get the document object
                    document = documentBuilder.parse(input);
                } finally {
                    input.close();
                }

                Element data = document.getDocumentElement();
                
                NodeList dayNodes = data.getElementsByTagName("Day");
                // Each Day element becomes one TermStatistics; attribute names match
                // case-insensitively, unknown ones are ignored and missing ones keep the
                // TermStatistics defaults.
                for (int n = 0; n<dayNodes.getLength(); n++){
                	
                	TermStatistics stat = new TermStatistics();
                					
                	Node node = dayNodes.item(n);					
                	
                	NamedNodeMap att = node.getAttributes();
                	for (int i = 0; i < att.getLength(); i++){
                		Attr at = (Attr)att.item(i);
                		
                		String tag =at.getNodeName();
                		String vl = at.getNodeValue();
						
                		if (tag.equalsIgnoreCase("Date")){
                			// A Day element without a Date attribute keeps the date it was made
                			// with, so it is read as today's.
                			stat.date = CalendarDate.parse(vl);			
                		}
						
						
                		if (tag.equalsIgnoreCase("DayRate")){
                			// A malformed number throws here and is caught below, ending the load
                			// with only the entries accepted so far.
                			stat.dayRate = Float.parseFloat(vl);			
                		}
						
						                        				
                        if (tag.equalsIgnoreCase("Time")) {                                        
                            stat.studyTime = new Timestamp( Long.parseLong(vl));
                                            
                        }
                        
                        if (tag.equalsIgnoreCase( "RankedUp")) { stat.rankedUp = Integer.parseInt(vl); }
                        if (tag.equalsIgnoreCase( "RankedDown")) { stat.rankedDown = Integer.parseInt(vl); }
                        if (tag.equalsIgnoreCase( "Reviewed")) { stat.reviewed = Integer.parseInt(vl); }

                        if (tag.equalsIgnoreCase( "ArchUpdated")) { stat.archiveUpdated = Integer.parseInt(vl); }
                        if (tag.equalsIgnoreCase( "InfUpdated")) { stat.infrequentUpdated = Integer.parseInt(vl); }
                        if (tag.equalsIgnoreCase( "MidUpdated")) { stat.middleUpdated = Integer.parseInt(vl); }
                        if (tag.equalsIgnoreCase( "FrUpdated")) { stat.frequentUpdated = Integer.parseInt(vl); }
                                        
                        if (tag.equalsIgnoreCase( "Archived")) { stat.archived = Integer.parseInt(vl); }
                	}
                	// today's entry restores the session counters
                	if (stat.date.isToday()){		        				
                		// Of all entries dated today, the one with the highest reviewed count wins
                		// and sets the counters; an entry with 0 reviewed is never taken. For
                		// entries with 5, then 8, then 3, the counters end at reviewed 8.
                		if (stat.reviewed > reviewed){ 
                				studyTime = stat.studyTime;
                				rankedUp = stat.rankedUp;
                
                				reviewed = stat.reviewed;
                				rankedDown = stat.rankedDown;
                		
                				days.put(stat.date.startOfDay().key(), stat);
                		}
                	} else {
                	// keep only recent days
                	if (CalendarDate.today().plusDays(-11).dayNumber() < stat.date.dayNumber()) {	      
                		// Reached only for dates whose day number is above that of eleven days
                		// ago, so the ten days before today and any later dates. For a duplicate
                		// date, the entry with more reviews is kept, and on a tie the first one
                		// read stays.
                		if (days.containsKey(stat.date.startOfDay().key())){
                			if (days.get(stat.date.startOfDay().key()).reviewed >= stat.reviewed){ 
                				// add to list only bigger
                			} else {
                			days.put(stat.date.startOfDay().key(), stat);
                			}
                		} else {
                			days.put(stat.date.startOfDay().key(), stat);
                		}
                	}
                	}
                }					
        	}
        
        } catch (Exception sae){
            // Every exception, from I/O or parsing, is printed and swallowed, and the partly
            // filled map is returned.
            sae.printStackTrace();
        }

		return days;
	}
	
	public final void save(String dataPath) throws IOException{
		
		// MODE_PRIVATE without append replaces any earlier content of the file.
		FileOutputStream output = DictionaryManager.context.openFileOutput(dataPath, Context.MODE_PRIVATE);
		
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(output, "UTF-8");
        serializer.startDocument("UTF-8", null);
                
        serializer.startTag(null, "Statistic");	
        
		// Hashtable iteration order is unspecified, so Day elements may come out in any order;
		// load settles duplicates by review count, so order matters only on ties.
		for (Map.Entry<Long, TermStatistics> statitem : days.entrySet()) {
	
			serializer.startTag(null,  "Day");		
			
				statitem.getValue().date.isToday();
				// These attribute names match the ones load looks for, and load reads Date back
				// through CalendarDate.parse.
				serializer.attribute(null,  "Date",statitem.getValue().date.toString());
				serializer.attribute(null,  "Time",  "" + statitem.getValue().studyTime.millis);
				
				serializer.attribute(null,  "RankedUp", "" + statitem.getValue().rankedUp);
				serializer.attribute(null,  "RankedDown", "" + statitem.getValue().rankedDown);
				serializer.attribute(null,  "Reviewed", "" + statitem.getValue().reviewed);
				
				serializer.attribute(null,  "DayRate",  Float.toString( statitem.getValue().dayRate));				
				serializer.attribute(null,  "Archived", Integer.toString( statitem.getValue().archived));
				
				serializer.attribute(null,  "ArchUpdated", Integer.toString( statitem.getValue().archiveUpdated));
				serializer.attribute(null,  "InfUpdated", Integer.toString( statitem.getValue().infrequentUpdated));
				serializer.attribute(null,  "MidUpdated", Integer.toString( statitem.getValue().middleUpdated));
				serializer.attribute(null,  "FrUpdated", Integer.toString( statitem.getValue().frequentUpdated));
			serializer.endTag(null, "Day" );
		}	
		
		serializer.endTag(null, "Statistic");	
		
		serializer.endDocument();
        // Flushing before closing pushes the serializer's buffered output into the file.
        serializer.flush(); 
        
        output.close();
                
	}	
}
