/*
 * Keeps a local copy of the layout JSON as a file in the app's external files directory, first
 * filled from the bundled asset of the same name. getLayout parses that file into a Layout with
 * the same structure DataProvider.getLayout reads. If the file is missing, unreadable or
 * malformed, getLayout overwrites it from the assets once and tries again. getJSONdb and
 * copyDBfromAssets are the read and write halves, and both build the file's path the same way.
 */
package it.calvevo.mobile.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import it.calvevo.mobile.model.Foto;
import it.calvevo.mobile.model.JumpToPage;
import it.calvevo.mobile.model.Layout;
import it.calvevo.mobile.model.ScattaFoto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database {

    /**
     * Name of both the bundled asset and its copy in external storage.
     */
    private static final String NAME_DB = "layout.json";

    public static Layout getLayout(Context c) {
        // Public entry point: it allows one copy from the assets and one re-read on failure.
        return getLayout(c, true);
    }

    /**
     * Reads the layout copied out to external storage. On a failure with retry set, it copies the
     * asset out again and reads once more; a failure without retry gives null.
     */
    private static Layout getLayout(Context c, boolean retry) {

        Layout result = null;

        try {
            // getJSONdb joins the file's lines without separators; JSON does not depend on the
            // line breaks between its tokens.
            JSONObject obj = new JSONObject(getJSONdb(c, NAME_DB));

            if (obj != null) {
                result = new Layout();
                JSONObject temp = obj.getJSONObject("layout");

                // The parse matches DataProvider.getLayout: iPhone and iPad under layout, and
                // jumpToPage, foto and scattaFoto at the top level.
                JSONArray array = temp.getJSONArray("iPhone");

                List<String> lista = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    lista.add(array.getString(i));
                }

                result.setPhone(lista);

                array = temp.getJSONArray("iPad");

                lista = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    lista.add(array.getString(i));
                }

                result.setPad(lista);


                JumpToPage j = new JumpToPage();

                array = obj.getJSONObject("jumpToPage").getJSONArray("vertical");
                List<Integer> listaI = new ArrayList<Integer>();

                for (int i = 0; i < array.length(); i++) {
                    listaI.add(array.getInt(i));
                }

                j.setVertical(listaI);

                array = obj.getJSONObject("jumpToPage").getJSONArray("horizontal");
                listaI = new ArrayList<Integer>();

                for (int i = 0; i < array.length(); i++) {
                    listaI.add(array.getInt(i));
                }

                j.setHorizontal(listaI);

                result.setJumpToPage(j);


                temp = obj.getJSONObject("foto");
                Foto foto = new Foto();

                foto.setIPad(temp.getString("iPad"));
                foto.setIPhone(temp.getString("iPhone"));

                result.setFoto(foto);

                temp = obj.getJSONObject("scattaFoto");
                ScattaFoto scattaFoto = new ScattaFoto();

                scattaFoto.setIPad(temp.getString("iPad"));
                scattaFoto.setIPhone(temp.getString("iPhone"));

                result.setScattaFoto(scattaFoto);

            }

        } catch (FileNotFoundException e) {
            // A missing file, as on first run, triggers the copy from assets. The retry=false call
            // cannot recurse again, so at most two reads happen.
            Log.e("", e.getMessage() + "");
            if (retry) {
                copyDBfromAssets(c, NAME_DB);
                result = getLayout(c, false);
            }
        } catch (JSONException e) {

            Log.e("", e.getMessage() + "");
            // A layout read only in part is not returned.
            result = null;
            if (retry) {
                copyDBfromAssets(c, NAME_DB);
                result = getLayout(c, false);
            }
        } catch (IOException e) {
            // Other read errors take the same path. The FileNotFoundException branch above has to
            // come first because that class is a subclass of IOException.
            Log.e("", e.getMessage() + "");
            if (retry) {
                copyDBfromAssets(c, NAME_DB);
                result = getLayout(c, false);
            }
        }
        return result;
    }


    public static String getJSONdb(Context c, String db) throws IOException, FileNotFoundException {
        StringBuffer fileData = new StringBuffer(1000);
        String line;
        // Uses the same path rule as copyDBfromAssets, so both methods address one file.
        String fileName = c.getExternalFilesDir(null) + "/" + db;
        InputStream in = new FileInputStream(new File(fileName));

        InputStreamReader inp = new InputStreamReader(in, Charset.forName("UTF-8"));

        BufferedReader reader = new BufferedReader(inp);

        // readLine drops line terminators, so the lines are joined end to end.
        while ((line = reader.readLine()) != null)
            fileData.append(line);

        reader.close();

        return fileData.toString();
    }

    public static void copyDBfromAssets(Context c, String db) {
        // Open your local db as the input stream
        AssetManager assets = c.getAssets();


        try {
            InputStream in = assets.open(db);

            // FileOutputStream truncates an existing file here, so a stale or broken copy is fully
            // replaced.
            String newFileName = c.getExternalFilesDir(null) + "/" + db;

            // Open the empty db as the output stream
            OutputStream out = new FileOutputStream(newFileName);

            // Transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB blocks until read returns -1; each block is written only up to
            // length.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }

            // Close the streams
            in.close();
            out.flush();
            out.close();

        } catch (Exception e) {
            // Failures are only logged. getLayout then finds the file still missing or broken and,
            // with retry off, returns null.
            Log.e("tag", e.getMessage());
        }

    }
}
