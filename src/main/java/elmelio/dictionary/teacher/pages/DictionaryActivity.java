/*
 * Shows a full-screen, searchable list of terms and lets the user mark one for learning. Terms are
 * copied into items, which backs an ArrayAdapter; typing in the search box filters that adapter,
 * and tapping a row shows the term's transcription in the translation block. Tapping that block
 * twice with the same text moves the selected term from the Dictionary bucket to Frequent. The two
 * listeners share selectedItem and lastClickedText, so a row must be tapped before a block tap can
 * move anything.
 */
package elmelio.dictionary.teacher.pages;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dictionary.DictionaryManager;
import app.dictionary.Settings;
import app.dictionary.Strings;
import app.dictionary.ui.ImmersiveMode;
import app.backup.CardBucket;
import app.backup.Term;

import java.util.ArrayList;
import java.util.List;

import elmelio.dicteacher.R;

public class DictionaryActivity extends Activity {
    public ListView listBox;
    public EditText searchText;
    public TextView transBlock;
    /**
     * Backing list handed to adapter; rows shown after filtering are read back through the
     * AdapterView, not from this list.
     */
    public ArrayList<Term> items;
    public List<Term> dictionaryItems;
    public ArrayAdapter<Term> adapter;

    /**
     * Text of the translation block at the first of two taps; empty means no tap is pending.
     */
    public String lastClickedText = "";
    /**
     * Term last tapped in the list, or null until one is; read by the translation block's tap
     * handler.
     */
    public Term selectedItem=null;




    @Override
    public void onCreate(Bundle savedInstanceState){
        // Window features must be requested before setContentView, so this call comes before both
        // super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImmersiveMode.apply(getWindow());
        // Keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);


        items = new ArrayList<Term>();
        listBox = (ListView) findViewById(R.id.listBoxItems);
        searchText = (EditText) findViewById(R.id.text_search);
        transBlock = (TextView) findViewById(R.id.BlockTrans);
        TextView descBlock = (TextView) findViewById(R.id.BlockDescription);



        dictionaryItems = DictionaryManager.terms.listOf(CardBucket.None);
        items.addAll(dictionaryItems);

        listBox.setTextFilterEnabled(true);
        // With only a layout id, ArrayAdapter expects list_item to be a TextView and shows each
        // Term's toString(), which is also the text the filter matches against.
        adapter = new ArrayAdapter<Term>(this,R.layout.list_item,items);

        listBox.setAdapter(adapter);
        listBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parentAdapter, View view, int position, long id) {
                // Reading through parentAdapter gives the row actually shown at this position,
                // which stays right after filtering, where items.get(position) could name a
                // different term.
                Term item = (Term) parentAdapter.getItemAtPosition(position);
                selectedItem = item;

                String translation = item.transcription;
                // With details on, a term whose word is cat gives its transcription followed by a
                // new line and "[cat. " plus the bucket name string, a comma and lastShown, closed
                // with "]".
                if (Settings.getInstance().isDetailsEnabled()) {

                    int levelStringId = Strings.bucketNameId(DictionaryManager.terms.groupOf(item));
                    String levelString = Settings.getInstance().context.getString(levelStringId);

                    translation += "\n[" + item.word + ". " + levelString +"," + item.lastShown + "]";
                }

                transBlock.setText(translation);
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs asynchronously and then republishes the adapter's rows; an empty
                // string brings back the full list.
                adapter.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same view as transBlock, held in a final local so the anonymous listener can read its
        // current text.
        final TextView blockTrans = (TextView)findViewById(R.id.BlockTrans);
        blockTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the block is still empty, storing its text leaves lastClickedText empty, so
                // taps before any row is selected never start a sequence.
                if (lastClickedText.isEmpty()) {
                    lastClickedText = blockTrans.getText().toString();
                }
                else {
                    // A click sets a transcription aside, and only a second click on the same
                    // unchanged text counts. Selecting another item between clicks changes the
                    // text, so that click sets the new text aside and starts a new sequence.
                    if (lastClickedText.equals( blockTrans.getText().toString()) ) {
                        lastClickedText="";
                        if (selectedItem != null) {
                            // Only a term now in the Dictionary bucket is moved; in any other
                            // bucket the second tap just resets the sequence.
                            CardBucket bucket = DictionaryManager.terms.groupOf(selectedItem);
                            if (bucket == CardBucket.Dictionary) {
                                DictionaryManager.terms.moveTerm(selectedItem,CardBucket.Dictionary, CardBucket.Frequent);
                                Toast.makeText(v.getContext(),"Should be added for learning",Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                    else {
                        lastClickedText = blockTrans.getText().toString();
                    }
                }
            }
        });
    }

}
