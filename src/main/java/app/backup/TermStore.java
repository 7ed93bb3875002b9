/*
 * Keeps a vocabulary of Term objects split across bucket lists (archive, prearchive, infrequent,
 * middle, frequent and dictionary) and moves them between an app-private XML file, line-based raw
 * resources and memory. Loading goes through loadFile, which parses each bucket element with
 * parseEntries, or through loadFactory and addFromLine; both paths end in addEntry, which attaches
 * an observer and appends the term to its bucket. After loading, loadFile fills the review list
 * with terms whose last showing plus a per-bucket interval lies in the past. saveToFile writes the
 * buckets back through writeList, and the factory merges update matching words in place through
 * mergeLine. The dirty flag is set by factory loads, merges, frequent-list deduplication and
 * observer removals.
 */
package app.backup;

import android.content.Context;
import android.util.Xml;

import app.common.CalendarDate;
import app.dictionary.DictionaryManager;
import app.util.Stopwatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import elmelio.dicteacher.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class TermStore {

	/**
	 * Caps frequent and middle combined, as counted by frequentCount; once the cap is reached, new
	 * terms go to the requested bucket instead of frequent.
	 */
	public int frequentLimit = 200;
	/**
	 * When true, loadFile uses archive review intervals of 7/15/30/45 days instead of 15/30/60/90.
	 */
	public boolean shortRange = false;
	public String backupFileName = "backup_data.xml";

	public List<Term> archive = new ArrayList<Term>(100);
	public List<Term> prearchive = new ArrayList<Term>(100);
	public List<Term> infrequent = new ArrayList<Term>(100);
	public List<Term> middle = new ArrayList<Term>(100);
	public List<Term> frequent = new ArrayList<Term>(100);
	/**
	 * Not saved; loadFile rebuilds it, and the observer attached in addEntry drops terms from it.
	 */
	public List<Term> review = new ArrayList<Term>(100);

	/**
	 * Holds terms beyond the frequent cap; entryCount leaves it out.
	 */
	public List<Term> dictionary = new ArrayList<Term>(100);

	public boolean dirty = false;

	/**
	 * Set by reload and loadFile to the path of the named file in the app's files directory.
	 */
	public File currentFile;

	/**
	 * Counts the five learning buckets only; dictionary and review are excluded.
	 */
	public int entryCount() {
		return archive.size() + prearchive.size() + infrequent.size()
				+ middle.size() + frequent.size();
	}

	public void emptyHook() {
		return;
	}

	/**
	 * Each bucket is written as a child element of the root in a fixed order; review is not
	 * written because loadFile rebuilds it. A failure is printed and passed on to the caller, and a
	 * partial file may remain.
	 */
	public void saveToFile(String filename) throws IOException {

		// Try-with-resources closes the stream even when serialization throws; MODE_PRIVATE
		// replaces any existing file.
		try (FileOutputStream fos = DictionaryManager.context.openFileOutput(filename, Context.MODE_PRIVATE)) {

			XmlSerializer serializer = Xml.newSerializer();

			serializer.setOutput(fos, "UTF-8");

			serializer.startDocument("UTF-8", true);

			serializer.startTag(null, "Dictionary");

			// Dictionary is written last, so on reload its items see the real frequent and middle
			// counts when they are checked against frequentLimit.
			writeList("Archive", serializer, archive);
			writeList("Prearchive", serializer, prearchive);
			writeList("Infrequent", serializer, infrequent);
			writeList("Middle", serializer, middle);
			writeList("Frequent", serializer, frequent);
			writeList("Dictionary", serializer, dictionary);

			serializer.endTag(null, "Dictionary");
			serializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Only the file name is kept; the lists start empty.
	 */
	public TermStore(int fileresId, String filename) {
		this.fileName = filename;
	}

	/**
	 * Each list is replaced, not cleared, so a list reference taken earlier keeps its old
	 * contents; review is reset too.
	 */
	public final void clearLists() {
		archive = new ArrayList<Term>(2000);
		prearchive = new ArrayList<Term>(2000);
		infrequent = new ArrayList<Term>(2000);
		middle = new ArrayList<Term>(2000);
		frequent = new ArrayList<Term>(2000);
		review = new ArrayList<Term>(2000);
		dictionary = new ArrayList<Term>(2000);
	}

	/**
	 * Rebuilds the store from a raw resource, one term per line; because addFromLine prefers
	 * frequent, with limit 200 and 250 valid lines, 200 terms land in frequent and 50 in
	 * dictionary.
	 */
	public void loadFactory(int source) {

		clearLists();

		Stopwatch sw = new Stopwatch();
		sw.start();

		BufferedReader reader;
		String str;
		InputStream ins;

		ins = DictionaryManager.appContext.getResources().openRawResource(source);

		reader = new BufferedReader(new InputStreamReader(ins));

		try {
			while ((str = reader.readLine()) != null) {

				addFromLine(str, CardBucket.Dictionary);

			}

			// Reached only when every line was read.
			ins.close();

		} catch (Exception e) {
			// a read error keeps the lines loaded so far
		}

		// The store now differs from any saved file.
		dirty = true;
		new StringBuilder("Time: ").append(sw.elapsed().format())
				.append(". Loaded from FACTORY data. Path:").append(fileName)
				.toString();
		new StringBuilder("My dictionary count: ").append(entryCount())
				.toString();
	}

	/**
	 * Expects word;translation;transcription with an optional fourth example field; fields past
	 * the fourth are ignored, and both dates are set to today.
	 */
	public final void addFromLine(String str, CardBucket bucket) {

		if (str == null)
			return;

		String[] elements = str.split(";");
		// String.split drops trailing empty fields, so "a;b;" yields two elements and is skipped,
		// as is null above.
		if (elements.length < 3)
			return;

		String word = elements[0];
		String translation = elements[1];
		String transcription = elements[2];
		CalendarDate created = CalendarDate.today();
		String example = "";
		if (elements.length > 3)
			example = elements[3];

		Term term = new Term();
		term.word = word;
		term.translation = translation;
		term.transcription = transcription;
		term.example = example;
		term.lastShown = created;
		term.created = created;

		// The frequent cap takes priority over the bucket argument.
		if (frequentCount() < this.frequentLimit) {
			addEntry(term, CardBucket.Frequent);
		} else {
			addEntry(term, bucket);
		}
	}

	public void reload(boolean isMyFactory) throws IOException, ParseException,
			ParserConfigurationException, SAXException {

		// an empty file name returns early
		if (fileName.equals(""))
			return;

		// The stored file is deleted first, so loadFile finds nothing and falls back to
		// loadFactory with the new factory resource.
		currentFile = DictionaryManager.context.getFileStreamPath(fileName);

		if (currentFile.exists()) {
			currentFile.delete();
		}

		if (isMyFactory) {
			loadFactory(R.raw.dictionary_my_factory);
		} else {
			loadFile(fileName);
		}
	}

	/**
	 * Merges the resource into the current lists without clearing them; matching words are updated
	 * and unknown words are added.
	 */
	public void loadMyFactory() {

		new Stopwatch().start();

		BufferedReader reader;
		String str;
		InputStream ins;

		ins = DictionaryManager.appContext.getResources()
				.openRawResource(R.raw.dictionary_my_factory);

		// The snapshot is taken once, so a word that appears twice in the resource does not match
		// the term added for its first occurrence and is added again.
		List<Term> all = allEntries();

		reader = new BufferedReader(new InputStreamReader(ins));

		try {
			while ((str = reader.readLine()) != null) {

				mergeLine(str, all, true);

			}

			ins.close();

		} catch (Exception e) {
			// a read error keeps the lines merged so far
		}

		dirty = true;
	}

	/**
	 * Same merge as loadMyFactory, using the new factory resource.
	 */
	public void loadNewFactory() {

		Stopwatch sw = new Stopwatch();
		sw.start();

		BufferedReader reader;
		String str;
		InputStream ins;

		ins = DictionaryManager.appContext.getResources()
				.openRawResource(R.raw.dictionary_factory_new);

		List<Term> all = allEntries();

		reader = new BufferedReader(new InputStreamReader(ins));

		try {
			while ((str = reader.readLine()) != null) {

				mergeLine(str, all, true);

			}

			ins.close();

		} catch (Exception e) {
			// a read error keeps the lines merged so far
		}

		dirty = true;
	}

	/**
	 * Finds terms in where whose word equals the first field and overwrites their translation,
	 * transcription and example. With reset false, only the first match is updated. With reset
	 * true, later matches are removed from every bucket list. If nothing matches, the line is
	 * added through addFromLine.
	 */
	public void mergeLine(String str, List<Term> where, boolean reset) {

		String[] elements = str.split(";");
		if (elements.length < 3)
			return;

		boolean termFound = false;
		for (Term t : where) {

			if (t.word.equals(elements[0])) {

				// A second or later match with reset on is removed rather than updated.
				if (termFound & reset) {

					if (infrequent.contains(t))
						infrequent.remove(t);
					if (middle.contains(t))
						middle.remove(t);
					if (frequent.contains(t))
						frequent.remove(t);
					if (prearchive.contains(t))
						prearchive.remove(t);
					if (archive.contains(t))
						archive.remove(t);
					if (dictionary.contains(t))
						dictionary.remove(t);

					continue;
				}

				// The term's last-shown date is saved before the updates and restored afterwards,
				// so it survives the reset calls unchanged.
				CalendarDate last = t.lastShown;

				t.translation = elements[1];
				t.reset();

				t.transcription = elements[2];
				t.reset();
				t.example = "";
				if (elements.length > 3)
					t.example = elements[3];
				t.reset();

				t.lastShown = last;

				if (!reset)
					return;

				termFound = true;
			}

		}
		// Reached only with reset true or when nothing matched, because a match with reset false
		// has already returned.
		if (!termFound)
			addFromLine(str, CardBucket.Dictionary);
	}

	/**
	 * Returns a new list, so changing it leaves the buckets untouched; review is not included.
	 */
	public final List<Term> allEntries() {
		List<Term> result = new ArrayList<Term>(2000);
		result.addAll(infrequent);
		result.addAll(middle);
		result.addAll(frequent);
		result.addAll(prearchive);
		result.addAll(archive);
		result.addAll(dictionary);
		return result;
	}

	/**
	 * Middle counts toward the frequent cap: with frequent at 150 and middle at 50, a limit of 200
	 * is already reached.
	 */
	public final int frequentCount() {
		return frequent.size() + middle.size();
	}

	public final void loadFile(String filename) throws IOException, ParseException,
			ParserConfigurationException, SAXException {

		Stopwatch sw = new Stopwatch();
		sw.start();

		StringBuilder text = new StringBuilder();
		BufferedReader br = null;
		FileInputStream fis = null;
		try {
			// An IOException while reading, such as a missing file, is printed and swallowed here;
			// the existence check below decides what happens next.
			fis = DictionaryManager.context.openFileInput(filename);
			br = new BufferedReader(new InputStreamReader(fis));
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append("\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			try {
				if (br != null) {
					br.close();
				}

				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		text.toString();

		currentFile = DictionaryManager.context.getFileStreamPath(filename);
		if (currentFile.exists()) {

			clearLists();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// The file is opened a second time for the DOM parser and closed in finally even if
			// parsing throws.
			fis = DictionaryManager.context.openFileInput(filename);

			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc;
			try {
				doc = db.parse(fis);
			} finally {
				fis.close();
			}

			new StringBuilder("Time: ").append(sw.elapsed().format())
					.append(". Loaded from local data. Path:").append(filename)
					.toString();

			Element root = doc.getDocumentElement();

			NodeList children = root.getChildNodes();

			for (int i = 0; i < children.getLength(); i++) {

				// Only element children are buckets; text nodes and unknown element names are
				// skipped.
				if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}

				Node child;
				CardBucket bucket;

				if (children.item(i).getNodeName().equals("Archive")) {

					bucket = CardBucket.Archive;
					child = children.item(i);

				} else if (children.item(i).getNodeName().equals("Prearchive")) {

					bucket = CardBucket.PreArchive;
					child = children.item(i);

				} else if (children.item(i).getNodeName().equals("Infrequent")) {

					bucket = CardBucket.InFrequent;
					child = children.item(i);

				} else if (children.item(i).getNodeName().equals("Middle")) {

					bucket = CardBucket.Middle;
					child = children.item(i);

				} else if (children.item(i).getNodeName().equals("Frequent")) {

					bucket = CardBucket.Frequent;
					child = children.item(i);

				} else if (children.item(i).getNodeName().equals("Dictionary")) {

					bucket = CardBucket.Dictionary;
					child = children.item(i);

				} else {
					continue;
				}

				// The lists were cleared above, so saved items in every named bucket are kept as
				// stored, apart from the frequent cap on Dictionary items.
				parseEntries(child, bucket, false);
			}
			new StringBuilder("Dictionary count: ").append(entryCount())
					.toString();

			// remove duplicate entries from the frequent list
			for (int i = 0; i < frequent.size(); i++) {

				// Index j is stepped back after a removal so the element that shifts into j is
				// still checked; duplicates are judged by translation and transcription alone, not
				// by word.
				for (int j = i + 1; j < frequent.size(); j++) {

					Term t1 = frequent.get(i);
					Term t2 = frequent.get(j);

					if (t1.translation.equals(t2.translation)
							&& t1.transcription.equals(t2.transcription)) {
						frequent.remove(j);
						j--;
						dirty = true;
					}

				}
			}

		} else {
			loadFactory(R.raw.dictionary_factory_new);
		}

		// Archive terms are due by level: levels 0 to 3 wait 15, 30, 60 or 90 days, or 7, 15, 30
		// or 45 in short range, and any other level is never due. A level-0 term last shown 20
		// days ago is due.
		for (Term archived : archive) {

			CalendarDate t1d = archived.lastShown.plusDays(15);
			CalendarDate t2d = archived.lastShown.plusDays(30);
			CalendarDate t3d = archived.lastShown.plusDays(60);
			CalendarDate t4d = archived.lastShown.plusDays(90);

			if (shortRange) {
				t1d = archived.lastShown.plusDays(7);
				t2d = archived.lastShown.plusDays(15);
				t3d = archived.lastShown.plusDays(30);
				t4d = archived.lastShown.plusDays(45);
			}

			boolean ready = false;

			switch (archived.level) {
				case 0:
					ready = (t1d.compareTo(CalendarDate.now()) < 0);
					break;
				case 1:
					ready = (t2d.compareTo(CalendarDate.now()) < 0);
					break;
				case 2:
					ready = (t3d.compareTo(CalendarDate.now()) < 0);
					break;
				case 3:
					ready = (t4d.compareTo(CalendarDate.now()) < 0);
					break;
			}

			if (ready) {
				review.add(archived);
			}
		}

		// Infrequent waits 5 days, middle 3 and frequent 2; prearchive and dictionary never enter
		// review.
		for (Term term : infrequent) {

			CalendarDate nextView = term.lastShown.plusDays(5);

			if (nextView.compareTo(CalendarDate.now()) < 0) {
				review.add(term);
			}
		}

		for (Term term : middle) {

			CalendarDate nextView = term.lastShown.plusDays(3);

			if (nextView.compareTo(CalendarDate.now()) < 0) {
				review.add(term);
			}
		}

		for (Term term : frequent) {

			CalendarDate nextView = term.lastShown.plusDays(2);

			if (nextView.compareTo(CalendarDate.now()) < 0) {
				review.add(term);
			}
		}
	}

	/**
	 * Each element child is one term, and its children are matched by name ignoring case: ID to
	 * word, Term to translation, Translation to transcription, Description to example, Rank to
	 * level, Level to wrongCount and Updated to lastShown. writeList uses the same mapping, so a
	 * save and reload round-trips.
	 */
	public final void parseEntries(Node root, CardBucket bucket, boolean fromFactory)
			throws ParseException {

		NodeList children = root.getChildNodes();

		if (children == null || children.getLength() == 0)
			return;

		for (int i = 0; i < children.getLength(); i++) {

			Node item = children.item(i);

			if (item.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			Term t = new Term();
			// Items without an Updated element keep this default.
			CalendarDate lastShown = new CalendarDate(0);

			for (int m = 0; m < item.getChildNodes().getLength(); m++) {

				Node property = item.getChildNodes().item(m);
				if (property.getNodeName().equalsIgnoreCase("Term")) {

					t.translation = property.getTextContent();
					t.reset();
				} else if (property.getNodeName().equalsIgnoreCase(
						"Translation")) {

					t.transcription = property.getTextContent();
					t.reset();
				} else if (property.getNodeName()
						.equalsIgnoreCase("Description")) {

					t.example = property.getTextContent();
					t.reset();
				} else if (property.getNodeName().equalsIgnoreCase("Created")) {

					// A date that fails to parse throws out of the whole load, leaving the lists
					// partly filled; a bad number throws NumberFormatException.
					t.created = CalendarDate.parse(property.getTextContent());

				} else if (property.getNodeName().equalsIgnoreCase("Rank")) {

					t.level = Integer.parseInt(property.getTextContent());
					t.reset();

				} else if (property.getNodeName().equalsIgnoreCase("Level")) {

					t.wrongCount = Integer.parseInt(property.getTextContent());

				} else if (property.getNodeName().equalsIgnoreCase("Updated")) {

					lastShown = CalendarDate.parse(property.getTextContent());

				} else if (property.getNodeName().equalsIgnoreCase("Archived")) {

					String ar = property.getTextContent();

					// An empty Archived element leaves archivedAt as the new Term had it.
					if (ar == null || ar.equals("")) {
						continue;
					}

					t.archivedAt = CalendarDate.parse(ar);

				} else if (property.getNodeName().equalsIgnoreCase("ID")) {

					t.word = property.getTextContent();
					t.reset();
				} else {
					continue;
				}
			}

			t.lastShown = lastShown;

			// In factory mode only Dictionary items are taken, into frequent, and items in any
			// other bucket are dropped.
			if (fromFactory) {
				if (bucket == CardBucket.Dictionary) {

					if (frequentCount() < frequentLimit) {

						addEntry(t, CardBucket.Frequent);

					} else {
						// the frequent lists are full: stop reading
						return;
					}
				}
			} else {

				if (bucket == CardBucket.Dictionary) {

					if (frequentCount() < frequentLimit) {
						addEntry(t, CardBucket.Frequent);
					} else {
						addEntry(t, bucket);
					}

				} else {
					addEntry(t, bucket);
				}
			}
		}
	}

	/**
	 * Checks for the backup file name in the app's files directory.
	 */
	public boolean backupExists() {
		File file = DictionaryManager.context.getFileStreamPath(backupFileName);

		if (file.exists()) {

			return true;

		} else {
			return false;
		}
	}

	/**
	 * Writes one element per list with an Item per term; Archived is omitted when archivedAt is
	 * null, which parseEntries treats the same as an empty element.
	 */
	public final void writeList(String node, XmlSerializer serializer, List<Term> list)
			throws IOException {

		serializer.startTag(null, node);

		for (Term entry : list) {
			serializer.startTag(null, "Item");

			serializer.startTag(null, "ID");
			serializer.text(entry.word);
			serializer.endTag(null, "ID");

			serializer.startTag(null, "Term");
			serializer.text(entry.translation);
			serializer.endTag(null, "Term");

			serializer.startTag(null, "Translation");
			serializer.text(entry.transcription);
			serializer.endTag(null, "Translation");

			serializer.startTag(null, "Description");
			serializer.text(entry.example);
			serializer.endTag(null, "Description");

			serializer.startTag(null, "Created");
			serializer.text(entry.created.toString());
			serializer.endTag(null, "Created");

			serializer.startTag(null, "Updated");
			serializer.text(entry.lastShown.toString());
			serializer.endTag(null, "Updated");

			serializer.startTag(null, "Rank");
			serializer.text(Integer.toString(entry.level));
			serializer.endTag(null, "Rank");

			serializer.startTag(null, "Level");
			serializer.text(Integer.toString(entry.wrongCount));
			serializer.endTag(null, "Level");

			if (entry.archivedAt != null) {
				serializer.startTag(null, "Archived");
				serializer.text(entry.archivedAt.toString());
				serializer.endTag(null, "Archived");
			}

			serializer.endTag(null, "Item");
		}

		serializer.endTag(null, node);
	}

	/**
	 * Set by the constructor and used by reload and loadFactory.
	 */
	public String fileName;

	/** The observer each stored term gets; owner is the store that holds the term. */
	public abstract class TermStoreListener implements TermObserver {

		public final TermStore owner = TermStore.this;

		/**
		 * A no-op by default; the listener created in addEntry does not override it.
		 */
		public void onArchived(Term entry) {
		}
	}

	public void addEntry(Term entry, CardBucket bucket) {

		// Replaces any earlier observer on the term; on removal only review is updated and the
		// store is marked dirty, while the bucket lists are left as they are.
		entry.observer = new TermStoreListener() {

			@Override
			public void onRemoved(Term entry) {

				review.remove(entry);
				dirty = true;
			}
		};

		switch (bucket) {
		case Archive:
			archive.add(entry);
			break;
		case Dictionary:
			dictionary.add(entry);
			break;
		case Frequent:
			frequent.add(entry);
			break;
		case InFrequent:
			infrequent.add(entry);
			break;
		case Middle:
			middle.add(entry);
			break;
		case PreArchive:
			prearchive.add(entry);
			break;
		// A bucket without a case here still gets the observer, but the term is stored in no list.
		default:
			break;
		}
	}
}
