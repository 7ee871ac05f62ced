/*
 * Fetches the app's remote JSON and turns it into model objects: sales points, ads, media, a cover
 * image, catalogues, info texts, legal text and the layout. It can also upload an image. Each
 * getter sets the WebServices server, builds query parameters, calls JSONReader.read with one of
 * two script names and walks the returned object. A null reply, or any missing or mistyped key,
 * makes a getter return null rather than a partial result. Every method is static and returns only
 * after JSONReader.read does.
 */
package it.calvevo.mobile.utils;

import android.util.Base64;
import android.util.Log;

import it.calvevo.mobile.model.ADV;
import it.calvevo.mobile.model.Catalogo;
import it.calvevo.mobile.model.Foto;
import it.calvevo.mobile.model.JumpToPage;
import it.calvevo.mobile.model.Layout;
import it.calvevo.mobile.model.Media;
import it.calvevo.mobile.model.PV;
import it.calvevo.mobile.model.ScattaFoto;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataProvider {
    /**
     * Script names passed to JSONReader.read: PUNTI serves sales points and INDEX serves every
     * other query, which the q parameter tells apart.
     */
    private static final String PUNTI = "pv.php";
    private static final String INDEX = "json.php";

    public static ArrayList<PV> getPuntiVendita(String campo, String valore) {
        HashMap<String, String> params = null;
        // With campo null no parameters are sent, so the whole list is requested. With campo set,
        // valore must not be null; only its spaces are escaped, so "San Marco" is sent as
        // San%20Marco.
        if (campo != null) {
            params = new HashMap<String, String>();
            params.put("campo", campo);
            params.put("valore", valore.replace(" ", "%20"));
        }
        JSONObject obj = null;
        // This method points WebServices at a different base from the others, so every method sets
        // the server itself instead of relying on the previous call.
        WebServices.setServer("http://www.apphost.example/rest/");
        ArrayList<PV> results = new ArrayList<PV>();
        obj = JSONReader.read(PUNTI, params);

        if (obj != null) {
            try {
                // Each of the ten fields is read with getString, so one entry lacking a key throws
                // and discards the whole list, not just that entry.
                JSONArray list = obj.getJSONArray("data");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject temp = list.getJSONObject(i);
                    PV c = new PV();
                    c.setCap(temp.getString("cap"));
                    c.setCitta(temp.getString("citta"));
                    c.setId(temp.getString("id"));
                    c.setLat(temp.getString("lat"));
                    c.setLng(temp.getString("lng"));
                    c.setNome(temp.getString("nome"));
                    c.setProv(temp.getString("prov"));
                    c.setProvincia(temp.getString("provincia"));
                    c.setTelefono(temp.getString("telefono"));
                    c.setVia(temp.getString("via"));

                    results.add(c);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                results = null;
            }
        } else
            results = null;

        return results;
    }

    public static ArrayList<ADV> getADVs() {
        JSONObject obj = null;
        WebServices.setServer("http://www.apphost.example/index/");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", "ADV");
        ArrayList<ADV> results = new ArrayList<ADV>();
        // The reply's ADV key holds the array; the q parameter and the array key share the same
        // name.
        obj = JSONReader.read(INDEX, params);

        if (obj != null) {
            try {
                JSONArray list = obj.getJSONArray("ADV");

                for (int i = 0; i < list.length(); i++) {
                    JSONObject temp = list.getJSONObject(i);
                    ADV c = new ADV();

                    List<String> lista = null;

                    // files and filesH are optional; when one is absent its list stays null rather
                    // than empty.
                    if (temp.has("files")) {
                        lista = new ArrayList<String>();
                        //prendo ogni immagine e la setto
                        JSONArray files = temp.getJSONArray("files");

                        for (int j = 0; j < files.length(); j++)
                            lista.add(files.getString(j));
                    }

                    List<String> lista_H = null;

                    if (temp.has("filesH")) {
                        lista_H = new ArrayList<String>();
                        //prendo ogni immagine e la setto
                        JSONArray files_H = temp.getJSONArray("filesH");

                        for (int j = 0; j < files_H.length(); j++)
                            lista_H.add(files_H.getString(j));
                    }

                    c.setFiles(lista);
                    c.setFiles_H(lista_H);
                    // iPad is optional and defaults to false. host, thumb, title and folder are
                    // required, and a missing one nulls the whole result.
                    if (temp.has("iPad")) {
                        c.setTablet(temp.getBoolean("iPad"));


                    } else
                        c.setTablet(false);

                    c.setHost(temp.getString("host"));
                    // The feed gives only the thumbnail's name; prepending the fixed base makes
                    // thumb a full address.
                    c.setThumb("http://www.apphost.example/advthumbs/" + temp.getString("thumb"));
                    c.setTitle(temp.getString("title"));
                    c.setFolder(temp.getString("folder"));

                    results.add(c);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                results = null;
            }
        } else
            results = null;

        return results;
    }

    public static ArrayList<Media> getMedia() {
        WebServices.setServer("http://www.apphost.example/index/");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", "media");
        ArrayList<Media> results = new ArrayList<Media>();
        JSONObject obj = JSONReader.read(INDEX, params);

        if (obj != null) {
            try {
                JSONArray list = obj.getJSONArray("media");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject temp = list.getJSONObject(i);
                    Media m = new Media();
                    // All four keys are required for each item; thumb and url are kept as given,
                    // unlike the thumbnails in getADVs.
                    m.setTitle(temp.getString("title"));
                    m.setDesc(temp.getString("desc"));
                    m.setThumb(temp.getString("thumb"));
                    m.setUrl(temp.getString("url"));
                    results.add(m);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                results = null;
            }
        } else
            results = null;

        return results;
    }

    public static String getCover() {
        String results = null;
        JSONObject obj = null;
        WebServices.setServer("http://www.apphost.example/index/");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", "coverIndex");

        obj = JSONReader.read(INDEX, params);
        // A failed read and a missing data.coverNew both give null; the error is only logged.
        if (obj != null)
            try {
                results = obj.getJSONObject("data").getString("coverNew");
            } catch (JSONException e) {
                Log.e("", e.getMessage() + "");
            }
        return results;
    }

    public static ArrayList<Catalogo> getCatalogue() {
        JSONObject obj = null;
        WebServices.setServer("http://www.apphost.example/index/");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", "catalogues");
        ArrayList<Catalogo> results = new ArrayList<Catalogo>();
        // On success the list always has exactly two entries: index 0 from data.cover and index 1
        // from data.catalogo. Each needs all five arrays, so one missing array nulls the whole
        // result.
        try {
            obj = JSONReader.read(INDEX, params);

            if (obj != null) {
                JSONObject data = obj.getJSONObject("data");
                JSONObject cover = data.getJSONObject("cover");
                Catalogo c = new Catalogo();
                // A new list is made before each array so the two Catalogo objects and their
                // fields never share a list.
                List<String> lista = new ArrayList<String>();

                JSONArray images = cover.getJSONArray("images");

                for (int i = 0; i < images.length(); i++) {
                    lista.add(images.getString(i));
                }

                c.setImages(lista);

                lista = new ArrayList<String>();
                JSONArray images_V = cover.getJSONArray("images-iPad-V");

                for (int i = 0; i < images_V.length(); i++) {
                    lista.add(images_V.getString(i));
                }

                c.setImages_iPad_V(lista);

                lista = new ArrayList<String>();
                JSONArray images_H = cover.getJSONArray("images-iPad-H");

                for (int i = 0; i < images_H.length(); i++) {
                    lista.add(images_H.getString(i));
                }

                c.setImages_iPad_H(lista);

                lista = new ArrayList<String>();
                JSONArray info = cover.getJSONArray("info");

                for (int i = 0; i < info.length(); i++) {
                    lista.add(info.getString(i));
                }

                c.setInfo(lista);

                lista = new ArrayList<String>();
                JSONArray info_H = cover.getJSONArray("info-H");

                for (int i = 0; i < info_H.length(); i++) {
                    lista.add(info_H.getString(i));
                }

                c.setInfo_H(lista);

                results.add(c);
                // The same five-array walk as above, now over the catalogo object.
                cover = data.getJSONObject("catalogo");
                c = new Catalogo();
                lista = new ArrayList<String>();

                images = cover.getJSONArray("images");

                for (int i = 0; i < images.length(); i++) {
                    lista.add(images.getString(i));
                }

                c.setImages(lista);

                lista = new ArrayList<String>();
                images_V = cover.getJSONArray("images-iPad-V");

                for (int i = 0; i < images_V.length(); i++) {
                    lista.add(images_V.getString(i));
                }

                c.setImages_iPad_V(lista);

                lista = new ArrayList<String>();
                images_H = cover.getJSONArray("images-iPad-H");

                for (int i = 0; i < images_H.length(); i++) {
                    lista.add(images_H.getString(i));
                }

                c.setImages_iPad_H(lista);

                lista = new ArrayList<String>();
                info = cover.getJSONArray("info");

                for (int i = 0; i < info.length(); i++) {
                    lista.add(info.getString(i));
                }

                c.setInfo(lista);

                lista = new ArrayList<String>();
                info_H = cover.getJSONArray("info-H");

                for (int i = 0; i < info_H.length(); i++) {
                    lista.add(info_H.getString(i));
                }

                c.setInfo_H(lista);

                results.add(c);
            } else
                results = null;

        } catch (JSONException e) {
            Log.e("", e.getMessage() + "");
            results = null;
        }
        return results;
    }

    public static ArrayList<String> getInfo() {
        JSONObject obj = null;
        WebServices.setServer("http://www.apphost.example/index/");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", "info");
        ArrayList<String> results = new ArrayList<String>();
        obj = JSONReader.read(INDEX, params);

        if (obj != null) {
            try {
                // Callers rely on the order: index 0 to 2 hold text1 to text3. A missing key nulls
                // the list.
                results.add(obj.getString("text1"));
                results.add(obj.getString("text2"));
                results.add(obj.getString("text3"));
            } catch (JSONException e) {
                e.printStackTrace();
                results = null;
            }
        } else
            results = null;
        return results;
    }

    public static String getConditions() {
        JSONObject obj = null;
        WebServices.setServer("http://www.apphost.example/index/");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", "legal");
        obj = JSONReader.read(INDEX, params);

        String s = null;

        if (obj != null) {
            try {
                // s stays null when the read fails or legal is missing.
                s = obj.getString("legal");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return s;
    }

    public static void sendImage(File f) throws IOException {

        // The whole file is loaded into memory before encoding. Base64 grows it by about a third
        // and DEFAULT adds line breaks, so a 3 MB photo posts about 4 MB of text. Read errors
        // reach the caller as IOException.
        byte[] b = readFile(f);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("image", Base64.encodeToString(b, Base64.DEFAULT));

        Utils.sendPOSTRequest("http://www.mailhost.example/shop/sendmail.php", params);
    }


    public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] data = null;
        try {
            // Get and check length
            long longlength = f.length();
            // The cast keeps only the low 32 bits, so a change in value means the file cannot fit
            // in one array. Example: 3,000,000,000 bytes casts to -1,294,967,296, so the sizes
            // differ and the read is refused.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data


            data = new byte[length];
            // readFully either fills the array or throws EOFException, so a file that shrinks
            // during the read raises an error instead of returning a short array.
            f.readFully(data);
        } finally {
            // Closed in finally so the handle is released even when the size check or the read
            // throws.
            f.close();
        }

        return data;
    }


    public static Layout getLayout() {
        JSONObject obj = null;
        WebServices.setServer("http://www.apphost.example/index/");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q", "layout");
        Layout result = null;
        obj = JSONReader.read(INDEX, params);


        if (obj != null) {

            try {
                result = new Layout();
                // Only the iPhone and iPad arrays come from the layout object; jumpToPage, foto
                // and scattaFoto are read from the top level of the reply.
                JSONObject temp = obj.getJSONObject("layout");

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

                // Page-jump entries are read as ints, so a non-numeric entry throws and drops the
                // whole layout.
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

            } catch (JSONException e) {
                // result is set back to null so a Layout filled only in part is never returned.
                result = null;
                Log.e("", e.getMessage() + "");
            }

        } else
            result = null;
        return result;
    }

}
