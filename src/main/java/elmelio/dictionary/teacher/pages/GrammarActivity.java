/*
 * Shows a fixed grammar reference page. onCreate builds one HTML string, turns it into styled text
 * with Html.fromHtml for a TextView, and wires a close button that finishes the activity. Apart
 * from the layout nothing is loaded from resources or storage, and the activity keeps no fields,
 * so every creation, including one after a configuration change, rebuilds and renders the same
 * text again.
 */
package elmelio.dictionary.teacher.pages;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import elmelio.dicteacher.R;

public class GrammarActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState){

        // Must come before setContentView; requesting a window feature after the content is set
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // super.onCreate sits between the feature request and setContentView, keeping the order
        // the framework needs.
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, or the lookups below return null.
        setContentView(R.layout.activity_grammar);

        TextView tw = (TextView) findViewById(R.id.page_grammar_text);
        // This is static HTML limited to the tags Html.fromHtml understands. Entities such as
        // &scaron; and &#39; are used so the text renders the same regardless of source encoding.
        String text = "<h2>Anglų kalbos laikai</h2>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><strong><u>Esamasis laikas</u></strong></p>\n" +
                "\n" +
                "<p>Veiksmai:</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;Nuolat vykstantis</li>\n" +
                "\t<li>&nbsp;Dažnai pasikartojantis</li>\n" +
                "\t<li>&nbsp;Įprastas</li>\n" +
                "\t<li>&nbsp;Ateities suplanuotas, pagal grafiką (TV, ir t.t.) greitu laiku įvyk.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>I work in DocLogix.<br />\n" +
                "You teach students.<br />\n" +
                "Have you get a girl?</em><br />\n" +
                "The game begins at 6 o&#39;clock this evening.</p>\n" +
                "\n" +
                "<p><em>&nbsp;</em></p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><strong><u>Esamasis tęstinis laikas</u></strong></p>\n" +
                "\n" +
                "<p>Veiksmai:</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;Vykstantis&nbsp;dabar (procese)</li>\n" +
                "\t<li>.Praeinanantis ar <u>laikinas</u> veiksmas vykstantis dabar</li>\n" +
                "\t<li><u>&nbsp;Suplanuotas</u> veiksmas, kuris vyks ateityje</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>We are working with new&nbsp; plan (now).</em><br />\n" +
                "She is staying with me at the moment.<br />\n" +
                "I&#39;m leaving tomorow.</p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><u>Netinkami</u> veiksmažodžiai:</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;think, know, understand, mean, seem, wish, want, hope</li>\n" +
                "\t<li>&nbsp;like, love, hate, mind</li>\n" +
                "\t<li>&nbsp;see hear, feel, smell, taste</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><u>I&scaron;imtys</u> su kita reik&scaron;me:</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;I&#39;m thinking (mąstau &scaron;iuo metu)</li>\n" +
                "\t<li>&nbsp;I think he is OK (manau jam viskas gerai)</li>\n" +
                "\t<li>&nbsp;She&#39;s seeing her mother (ji svečiuojasi pas mamą)</li>\n" +
                "</ul>\n" +
                "\n" +
                "<ul>\n" +
                "</ul>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p>Palginimas:</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;I go to school (a&scaron; lankau mokyklą)</li>\n" +
                "\t<li>&nbsp;I&#39;m going to school (a&scaron; einu į mokyklą)</li>\n" +
                "\t<li>&nbsp;What does she do? (darbas, užsiemimas)</li>\n" +
                "\t<li>&nbsp;What is she doing? (&scaron;iuo metu)</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><strong><u>Sakinių struktūra</u></strong></p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;She <u>never</u> goes to the cinema</li>\n" +
                "\t<li>&nbsp;WE <u>often</u> watch TV</li>\n" +
                "\t<li>&nbsp;I&#39;m <u>always</u> late.</li>\n" +
                "\t<li>&nbsp;He&#39;s <u>usually</u> happy.</li>\n" +
                "\t<li>&nbsp;Were you waiting for a long time?</li>\n" +
                "\t<li>&nbsp;What were they doing?</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><strong><u>Būtasis paprastas laikas</u></strong></p>\n" +
                "\n" +
                "<p>Veiksmai:</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;Praeitas veiksmas, kuris <u>užsibaigė</u>.</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>He worked (but she does not work now).</em><br />\n" +
                "I didn&#39;t see it last week.<br />\n" +
                "They didn&#39;t work on Monday.<br />\n" +
                "Did you work?<br />\n" +
                "Why did you say that?</p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><strong><u>Būtasis tęstinis laikas</u></strong></p>\n" +
                "\n" +
                "<p>Veiksmai:</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;Praeities veiksmas, kuris buvo nutrauktas kitos veiklos.</li>\n" +
                "\t<li>&nbsp;Veiksmas vykęs <u>konkrečiu </u>laiku</li>\n" +
                "\t<li>&nbsp;Praeities oro salygos</li>\n" +
                "\t<li>&nbsp;Du veiksmai vykstantys kartu</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>He was walking when it started to rain.<br />\n" +
                "We were wathing TV at 7 o&#39;clock.<br />\n" +
                "It was raining.</em><br />\n" +
                "It was raining while he was writing.</p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><strong><u>Busimasis laikas</u></strong></p>\n" +
                "\n" +
                "<p>Veiksmai:</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;<u>Going to</u> - vartojamas, kai yra planas/sumanymas</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>I&#39;m going to do it tomorrow.<br />\n" +
                "She&#39;s going to watch TV tonight.</em></p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;Spėjimas, kylantis dėl <u>objektyvių </u>aplinkybių</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>Look at the sky!. It&#39;s going to rain.<br />\n" +
                "Look at her. She is going to cry.</em></p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;<u>Will</u> - staigus apsisprendimas</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>It is cold here. I will close the window.</em></p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;<u>Will</u> - informacija apie ateitį</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>They will come.</em></p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;<u>Will</u> - prognozė</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>It will be sunny tomorrow.</em></p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;<u>Will</u> - pasiūlymas, pažadas, grasinimas</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>I promise, I will come in time.<br />\n" +
                "I will carry it for you.<br />\n" +
                "I will kill you!</em></p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p>&nbsp;</p>\n" +
                "\n" +
                "<p><strong><u>&Scaron;alutiniai sakiniai</u></strong></p>\n" +
                "\n" +
                "<ul>\n" +
                "\t<li>&nbsp;Būsimas laikas + if + &scaron;alutinis esamasis laikas</li>\n" +
                "</ul>\n" +
                "\n" +
                "<p>Pavyzdžiai:<br />\n" +
                "<em>I will leave if he comes.<br />\n" +
                "If she leaves him, he will die.<br />\n" +
                "If I see her, I will tell her about it.<br />\n" +
                "If you meet her, will you give it to her?<br />\n" +
                "If there isn&#39;t any snow, we won&#39;t go skiing.</em></p>\n";

        // The fromHtml overload that takes flags exists only from API 24 (Android N); older
        // devices have just the single-argument form, so the branch keeps both working.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Compact mode separates block elements such as paragraphs, headings and list items
            // with single line breaks, while the older call acts like legacy mode and puts blank
            // lines between blocks, so vertical spacing differs between the branches; the empty
            // &nbsp; paragraphs in the text add explicit gaps in both.
            tw.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        }
        else
            tw.setText(Html.fromHtml(text));


        // The close button is the page's only control; finish() removes this activity, so the
        // screen that opened it shows again, the same as pressing Back.
        final Button button = (Button) findViewById(R.id.btn_close);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Code here executes on main thread after user presses button
                finish();
            }
        });


    }
}
