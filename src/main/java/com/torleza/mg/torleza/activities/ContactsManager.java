/*
 * Builds a click-to-call contact screen from server data. onCreateView loads a background image,
 * then calls RequestInfo, which downloads an XML menu and copies the fields of the item whose
 * caption matches VLLClass.Titulo into this fragment's string fields. Those strings drive
 * everything after that: the legend text, a picture, and up to three action buttons, each hidden
 * when its string is empty. Button strings use a "label^type|..." layout that both the setup code
 * and the click listeners parse. Document and web actions write the target into VLLClass and swap
 * in BrowserFragment through replaceFragment, while call and email actions launch system intents.
 */
package com.torleza.mg.torleza.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ContactsManager extends Fragment {

    View view;
    Button Button1,Button2,ButtonCall;
    ImageView ImgPrincipal;
    private LinearLayout lybutton1,lybutton2,lybuttonCall;
    private CoordinatorLayout mConstraintLayout;
    private ConstraintLayout velo;
    /**
     * Shared by both action buttons, it holds the type parsed from whichever button string was
     * handled last, so each click handler reparses its own string instead of reading it.
     */
    String Condicion = "";
    /**
     * These three button strings, with Texto and UrlImagen below, start empty and are filled only
     * by RequestInfo; an empty button string hides its button.
     */
    String textbtn1="";
    String textbtn2="";
    String textbtncall="";
    String Celular="";
    String Texto="";
    String UrlImagen="";
    TextView text1,text2,textcall,viewText,txtfont3,txtfont4,txtfont5;
    private VLLClass myTorlezaClass = new VLLClass();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myTorlezaClass.miact = getActivity();

        view = inflater.inflate(R.layout.contact_fragment, container, false);
        lybutton1 = (LinearLayout) view.findViewById(R.id.lybutton1);
        lybutton2 = (LinearLayout) view.findViewById(R.id.lybutton2);
        lybuttonCall = (LinearLayout) view.findViewById(R.id.lybuttonCall);
        VLLClass.ModuloActivo = "ClickToCall";
        viewText=(TextView) view.findViewById(R.id.textView2);
        txtfont3=(TextView)view.findViewById(R.id.txtfont3);
        txtfont4=(TextView)view.findViewById(R.id.txtfont4);
        txtfont5=(TextView)view.findViewById(R.id.txtfont5);
        text1=(TextView) view.findViewById(R.id.txtCall1);
        text2=(TextView) view.findViewById(R.id.txtCall2);
        textcall=(TextView) view.findViewById(R.id.txtCall);
        mConstraintLayout=(CoordinatorLayout)view. findViewById(R.id.container);
        try {
            // The background file name comes from VLLClass.background3Content. The stream is
            // closed in the finally even when decoding throws, and an IOException is only logged,
            // leaving the layout's own background.
            URL myFileUrl = new URL(String.format("%smobile/graphics/backgrounds/%s", VLLClass.PROJECT_URL, VLLClass.background3Content));
            URLConnection conn;
            conn = myFileUrl.openConnection();
            InputStream is = conn.getInputStream();
            Bitmap imgurl;
            try {
                imgurl = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            BitmapDrawable background = new BitmapDrawable(getResources(), imgurl);
            mConstraintLayout.setBackgroundDrawable(background);
        } catch (IOException e) {
            e.printStackTrace();
        }
        velo=(ConstraintLayout)view.findViewById(R.id.velo);
        // A value of "0" hides the veil; otherwise it is painted black with alpha from vail_Alpha,
        // so "80" gives "#80000000", which parseColor reads as AARRGGBB.
        if(VLLClass.velo3Content.equals("0"))
            velo.setVisibility(View.GONE);
        else{
            velo.setVisibility(View.VISIBLE);
            velo.setBackgroundColor(Color.parseColor("#"+VLLClass.vail_Alpha+"000000"));
        }

        // Must run before the picture, text and buttons are set up, because it is what fills
        // UrlImagen, Texto and the three button strings.
        RequestInfo();
        ImageView imageView = (ImageView)view.findViewById(R.id.imageView3);
        // The picture stays hidden unless the download below succeeds; with no matching menu item
        // UrlImagen is empty and the URL ends at the clicktocall folder.
        imageView.setVisibility(View.GONE);
        try {
            URL myFileUrl = new URL(String.format("%sgraphics/clicktocall/%s", VLLClass.PROJECT_URL, UrlImagen));
            URLConnection conn;
            conn = myFileUrl.openConnection();
            InputStream is = conn.getInputStream();
            Bitmap imgurl;
            try {
                imgurl = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
            BitmapDrawable background = new BitmapDrawable(getResources(), imgurl);
            imageView.setBackgroundDrawable(background);
            imageView.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            imageView.setVisibility(View.GONE);
            e.printStackTrace();
        }
        //Text capitalization
        if(VLLClass.text_capitalization.equals("2")){
            // "||" in the legend marks a line break; capitalization "2" uppercases the whole text,
            // "1" passes it through ucFirst, and any other value keeps it as sent.
            viewText.setText(Texto.replace("||","\n").toUpperCase());
        }else if (VLLClass.text_capitalization.equals("1")){
            viewText.setText(myTorlezaClass.ucFirst(Texto.replace("||","\n")));
        }else{
            viewText.setText(Texto.replace("||","\n"));
        }

        //Text Alignment
        if(VLLClass.text_alignment.equals("0")){
            // Alignment "0" is left, "1" or empty is centre, "2" is right and "3" is fill; any
            // other value leaves the gravity set by the layout.
            viewText.setGravity(Gravity.LEFT);
        }else if(VLLClass.text_alignment.equals("1") || VLLClass.text_alignment.equals("")){
            viewText.setGravity(Gravity.CENTER);
        } else if(VLLClass.text_alignment.equals("2")){
            viewText.setGravity(Gravity.RIGHT);
        } else if(VLLClass.text_alignment.equals("3")){
            viewText.setGravity(Gravity.FILL);
        }

        //esconder botones si no se le asinga ninguna accion
        if (textbtn1.length() == 0){
            lybutton1.setVisibility(View.GONE);
        } else {
            // The type sits between "^" and the first "|", so "Brochure^doc|a|b.pdf|" gives
            // Condicion "doc" and label "Brochure"; a non-empty string must contain "^" followed
            // later by "|".
            Condicion=textbtn1.substring(textbtn1.indexOf("^")+1,textbtn1.indexOf("|"));
            text1.setText(textbtn1.substring(0,textbtn1.indexOf("^")));
            // A "doc" type gets its own glyph; a "url" type gets a separate glyph when the label
            // contains "Email", and otherwise the same glyph whether or not the label is exactly
            // "Website". Any other type leaves the glyph as the layout set it.
            if(Condicion.equals("doc")){
                txtfont3.setText("\uf1c1");
            }else if(textbtn1.substring(0,textbtn1.indexOf("^")).equals("Website") && Condicion.equals("url")) {
                txtfont3.setText("\uf0ac");
            } else if((textbtn1.substring(0,textbtn1.indexOf("^")).contains("Email")) && Condicion.equals("url")) {
                txtfont3.setText("\uf0e0");
            }else if(Condicion.equals("url")){
                txtfont3.setText("\uf0ac");
            }
        }
        if (textbtn2.length() == 0){
            lybutton2.setVisibility(View.GONE);
        } else {
            // Same parsing as the first button; from here on Condicion holds button 2's type.
            Condicion=textbtn2.substring(textbtn2.indexOf("^")+1,textbtn2.indexOf("|"));
            text2.setText(textbtn2.substring(0,textbtn2.indexOf("^")));
            if(Condicion.equals("doc")){
                txtfont4.setText("\uf1c1");
            }else if(textbtn2.substring(0,textbtn2.indexOf("^")).equals("Website") && Condicion.equals("url")) {
                txtfont4.setText("\uf0ac");
            } else if((textbtn2.substring(0,textbtn2.indexOf("^")).contains("Email")) && Condicion.equals("url")) {
                txtfont4.setText("\uf0e0");
            }else if(Condicion.equals("url")){
                txtfont4.setText("\uf0ac");
            }
        }
        if (textbtncall.length() == 0){
            lybuttonCall.setVisibility(View.GONE);
        } else {
            // The call string is "label^number" with no "|"; only the part before "^" is shown.
            textcall.setText(textbtncall.substring(0,textbtncall.indexOf("^")));
            txtfont5.setText("\uf095");
        }

        txtfont5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Everything from "^" on, with the "^" removed, becomes the number, so
                // "Office^123" opens the dialer with "tel: 123"; ACTION_DIAL only fills the dialer
                // and places no call.
                final Intent intentm = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel: "+textbtncall.substring(textbtncall.indexOf("^"), textbtncall.length()).replace("^","")));
                startActivity(intentm);
            }

        });

        txtfont3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reparsed on each click because Condicion was last set by button 2's setup, not
                // by this button.
                Condicion=textbtn1.substring(textbtn1.indexOf("^")+1,textbtn1.indexOf("|"));
                if(Condicion.equals("doc")){
                    // the document name is the third "|"-separated field
                    int pos1=textbtn1.indexOf("|");
                    pos1=textbtn1.indexOf("|",pos1+1);
                    int pos2=textbtn1.indexOf("|",pos1+1);
                    String documento=textbtn1.substring(pos1+1,pos2);
                    Intent navigationIntent = new Intent(Intent.ACTION_VIEW);
                    // With "Brochure^doc|a|b.pdf|" the target is PROJECT_URL followed by
                    // "graphics/", PROJECT_ID and "/b.pdf".
                    String FullURL=String.format("%sgraphics/%s/%s", VLLClass.PROJECT_URL, VLLClass.PROJECT_ID, documento);
                    // Menu level, home flag and target are stored in VLLClass before the swap; the
                    // browser fragment is looked up by the "Browser" tag and reused if one is
                    // already registered.
                    VLLClass.NivelMenu = "3";
                    VLLClass.Home = false;
                    VLLClass.Target = FullURL;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                }else if(textbtn1.substring(0,textbtn1.indexOf("^")).equals("Website") && Condicion.equals("url")) {
                    int pos1=textbtn1.indexOf("|");
                    Intent navigationIntent = new Intent(Intent.ACTION_VIEW);
                    // For "url" types the target is everything after the first "|", so
                    // "Info^url|x/y" yields "x/y".
                    String FullURL=textbtn1.substring(pos1+1,textbtn1.length());
                    VLLClass.NivelMenu = "3";
                    VLLClass.Home = false;
                    VLLClass.Target = FullURL;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                } else if((textbtn1.substring(0,textbtn1.indexOf("^")).contains("Email")) && Condicion.equals("url")) {
                    int pos1=textbtn1.indexOf("|");
                    // Below API 21 the email action does nothing; otherwise the address after the
                    // first "|" is put into a mailto: URI for ACTION_SENDTO.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+textbtn1.substring(textbtn1.indexOf("|")+1,textbtn1.length())));
                        startActivity(intent);
                    }

                }else if(Condicion.equals("url")){
                    // Any other "url" label is handled like "Website"; labels containing "Email"
                    // were caught by the branch above and never reach here.
                    int pos1=textbtn1.indexOf("|");
                    Intent navigationIntent = new Intent(Intent.ACTION_VIEW);
                    String FullURL=textbtn1.substring(pos1+1,textbtn1.length());
                    VLLClass.NivelMenu = "3";
                    VLLClass.Home = false;
                    VLLClass.Target = FullURL;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                }
            }

        });

        txtfont4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Mirrors the first button's handler on textbtn2, with the same branch order and
                // the same reparsing of the shared Condicion.
                Condicion=textbtn2.substring(textbtn2.indexOf("^")+1,textbtn2.indexOf("|"));
                if(Condicion.equals("doc")){
                    // the document name is the third "|"-separated field
                    int pos1=textbtn2.indexOf("|");
                    pos1=textbtn2.indexOf("|",pos1+1);
                    int pos2=textbtn2.indexOf("|",pos1+1);
                    String documento=textbtn2.substring(pos1+1,pos2);
                    Intent navigationIntent = new Intent(Intent.ACTION_VIEW);
                    String FullURL=String.format("%sgraphics/%s/%s", VLLClass.PROJECT_URL, VLLClass.PROJECT_ID, documento);
                    VLLClass.NivelMenu = "3";
                    VLLClass.Home = false;
                    VLLClass.Target = FullURL;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                }else if(textbtn2.substring(0,textbtn2.indexOf("^")).equals("Website") && Condicion.equals("url")) {
                    int pos1=textbtn2.indexOf("|");
                    Intent navigationIntent = new Intent(Intent.ACTION_VIEW);
                    String FullURL=textbtn2.substring(pos1+1,textbtn2.length());
                    VLLClass.NivelMenu = "3";
                    VLLClass.Home = false;
                    VLLClass.Target = FullURL;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                }
                else if((textbtn2.substring(0,textbtn2.indexOf("^")).contains("Email")) && Condicion.equals("url")) {
                    int pos1=textbtn2.indexOf("|");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+textbtn2.substring(textbtn2.indexOf("|")+1,textbtn2.length())));
                        startActivity(intent);
                    }
                }else if(Condicion.equals("url")){
                    int pos1=textbtn2.indexOf("|");
                    Intent navigationIntent = new Intent(Intent.ACTION_VIEW);
                    String FullURL=textbtn2.substring(pos1+1,textbtn2.length());
                    VLLClass.NivelMenu = "3";
                    VLLClass.Home = false;
                    VLLClass.Target = FullURL;
                    replaceFragment(BrowserFragment.class.getName(), "Browser");
                }
            }
        });
        return view;
    }

    /**
     * Reuses a fragment already registered under the tag, otherwise instantiates one from the
     * class name; the replace is tagged so the next call finds it, and commit() applies it
     * asynchronously.
     */
    private void replaceFragment(String canonicalName, String tag) {
        Fragment fr;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fr = fm.findFragmentByTag(tag);
        if (fr == null) {
            fr = Fragment.instantiate(getActivity(), canonicalName);
        }
        fm.beginTransaction().replace(R.id.nav_contentframe, fr, tag).commit();
    }

    /**
     * Returns the text of the first child when it is a text or CDATA node, otherwise ""; text in
     * later child nodes is not read.
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }

    public boolean RequestInfo(){
        //get your xml file
        String urlMenu = String.format("%ssystem/getMainMenu.aspx?new=1", VLLClass.PROJECT_URL);
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuild = dbf.newDocumentBuilder();
            Document doc = dBuild.parse(urlMenu);
            Element root = doc.getDocumentElement();
            NodeList items = root.getElementsByTagName("item");

            // Each item's child elements are scanned for a "caption" whose first child's value
            // equals VLLClass.Titulo ignoring case; on a match the five c2c values are copied, so
            // if several items match, the last one wins.
            for (int i = 0; i < items.getLength(); i++) {
                Node node = items.item(i);
                for (int k = 0; k < node.getChildNodes().getLength(); k++) {
                    Node name = node.getChildNodes().item(k);
                    if (name.getNodeType() == Node.ELEMENT_NODE) {
                        if (name.getNodeName().equalsIgnoreCase("caption") && name.getChildNodes().item(0) != null && name.getChildNodes().item(0).getNodeValue().equalsIgnoreCase(VLLClass.Titulo)) {
                            // This is the same node as "node"; each c2c tag is expected to exist
                            // in the matched item, since its first occurrence is cast and read
                            // directly.
                            Element itemElement = (Element) items.item(i);

                            textbtn1=getCharacterDataFromElement ((Element)itemElement.getElementsByTagName("c2cButton1").item(0));
                            textbtn2=getCharacterDataFromElement ((Element)itemElement.getElementsByTagName("c2cButton2").item(0));
                            textbtncall=getCharacterDataFromElement ((Element)itemElement.getElementsByTagName("c2cButtonCall").item(0));
                            Texto=getCharacterDataFromElement ((Element)itemElement.getElementsByTagName("c2cLegend").item(0));
                            UrlImagen=getCharacterDataFromElement ((Element)itemElement.getElementsByTagName("c2cPicture").item(0));
                        }
                    }
                }
            }
        } catch (SAXException e) {
            // Parse and network failures are only logged, and the fields keep what they held
            // before, usually empty.
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // false is returned on every path; callers use the filled fields rather than the result.
        return false;
    }
}
