package com.torleza.mg.torleza.activities;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IDocumentReaderInitCompletion;
import com.ralnevio.documentreader.api.enums.eGraphicFieldType;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.results.DocumentReaderGraphicField;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.torleza.mg.torleza.R;
import com.torleza.mg.torleza.util.VLLClass;

/**
 * The main screen after sign-in: it holds nav_contentframe, where every module's fragment is
 * shown, and opens the home dashboard (DashboardFragment2, or DashboardFragment for a dashboard
 * setting other than its styles), or the fragment named by the "fragment" extra (a tapped
 * notification opens its screen that way). Started by the visitors screen's "Scan ID"
 * (ScanVisitor "1"), it scans an ID with the document reader and opens RegisterVisitorFragment
 * with what was read.
 */
public class MainActivity extends AppCompatActivity {

    // Text field types of the reader's results (1 issuing state and 35 document class, which the
    // reader itself reads, are of the same numbering).
    private static final int FT_DOCUMENT_NUMBER = 2;
    private static final int FT_SURNAME = 8;
    private static final int FT_GIVEN_NAMES = 9;

    private VLLClass myVllMobile = new VLLClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The visitors screen's "Scan ID" starts this from the MainActivity showing it.
        boolean scan = VLLClass.miact instanceof MainActivity && VLLClass.ScanVisitor.equals("1")
                && VLLClass.TipoRegistro.equals("Scan ID VM");
        myVllMobile.miact = this;
        if (savedInstanceState == null) {
            String fragment = getIntent().getStringExtra("fragment");
            if (fragment == null && scan) {
                scanID();
                return;
            }
            if (fragment == null) {
                // DashboardFragment2 has the server's dashboard styles "0", "1" and "2"; any other is the tile dashboard
                fragment = java.util.Arrays.asList("0", "1", "2").contains(VLLClass.dashboard)
                        ? DashboardFragment2.class.getName() : DashboardFragment.class.getName();
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.nav_contentframe, Fragment.instantiate(this, fragment), fragment)
                    .commit();
        }
    }

    /**
     * Initialises the reader with the app's licence (the app ships none) and shows the scanner;
     * a refused licence is shown and the visitors screen comes back.
     */
    private void scanID() {
        DocumentReader.Instance().initializeReader(this, new DocReaderConfig(new byte[0]), new IDocumentReaderInitCompletion() {
            @Override
            public void onInitCompleted(boolean success, DocumentReaderException error) {
                if (success) {
                    DocumentReader.Instance().showScanner(MainActivity.this, completion);
                } else {
                    myVllMobile.showalert(VLLClass.PROJECT_NAME, error != null ? error.getMessage() : DocumentReader.Instance().getStatus());
                    mostrar(VisitorsFragment.class.getName());
                }
            }
        });
    }

    private final IDocumentReaderCompletion completion = new IDocumentReaderCompletion() {
        @Override
        public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
            if (action == 1) {
                VLLClass.resultName = texto(results, FT_GIVEN_NAMES);
                VLLClass.resultLastName = texto(results, FT_SURNAME);
                VLLClass.resultID = texto(results, FT_DOCUMENT_NUMBER);
                DocumentReaderGraphicField foto = results.getGraphicFieldByType(eGraphicFieldType.GF_PORTRAIT, -1, -1, 0);
                Bitmap img = foto != null ? foto.getBitmap() : null;
                if (img != null) {
                    VLLClass.img = img;
                    VLLClass.tienefoto = true;
                    VLLClass.origenfoto = "Api";
                }
                VLLClass.RegisterVisitor = true;
                VLLClass.ScanBack = false;
                mostrar(RegisterVisitorFragment.class.getName());
            } else if (action == 2 || action == 3) {
                if (error != null) {
                    myVllMobile.showalert(VLLClass.PROJECT_NAME, error.getMessage());
                }
                mostrar(VisitorsFragment.class.getName());
            }
        }
    };

    private static String texto(DocumentReaderResults results, int fieldType) {
        String valor = results.getTextFieldValueByType(fieldType);
        return valor != null ? valor : "";
    }

    // The scanner may still be on top: the fragment is shown even after the state was saved.
    private void mostrar(String fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.nav_contentframe, Fragment.instantiate(this, fragment), fragment)
                .commitAllowingStateLoss();
    }
}
