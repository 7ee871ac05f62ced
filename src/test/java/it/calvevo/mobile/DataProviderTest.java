/*
 * Exercises DataProvider's static calls against a BackendStub that is started before each test
 * over a fresh temporary mail folder and stopped after it, so every test begins with a live
 * backend. The first tests check the parsed layout, banners, catalogue, info, conditions, media
 * and store lists, and the filtering of stores by a field name and a value. The image test checks
 * that a file sent arrives byte for byte in the mail folder. With the backend stopped, every
 * getter must give null and sendImage must throw. The last test covers Database copying the
 * bundled layout to external storage and recovering from a broken copy.
 */
package it.calvevo.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.calvevo.mobile.model.ADV;
import it.calvevo.mobile.model.Layout;
import it.calvevo.mobile.model.PV;
import it.calvevo.mobile.utils.DataProvider;
import it.calvevo.mobile.utils.Database;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private BackendStub backend;
	private File mail;

	@Before
	public void startBackend() throws IOException {
		// The mail folder is where BackendStub writes the images it receives. It is new for every
		// test, so sendImageDeliversTheSameBytes finds exactly one file in it.
		mail = tmp.newFolder("mail");
		backend = BackendStub.start(mail);
	}

	@After
	public void stopBackend() {
		// This runs after every test, including everyCallAnswersNullWhenTheBackendDoesNotAnswer,
		// which has already called stop once itself.
		backend.stop();
	}

	@Test
	public void readsEachCallFromTheBackend() {
		Layout layout = DataProvider.getLayout();
		assertEquals("home1", layout.getPhone().get(0));
		assertEquals(6, layout.getPad().size());
		assertEquals(7, layout.getJumpToPage().getVertical().size());
		assertEquals("scatta", layout.getScattaFoto().getIPhone());
		assertEquals("cover01", DataProvider.getCover());

		List<ADV> advs = DataProvider.getADVs();
		assertEquals(2, advs.size());
		assertTrue(advs.get(0).isTablet());
		assertEquals(2, advs.get(0).getFiles_H().size());
		assertEquals(false, advs.get(1).isTablet());
		assertNull(advs.get(1).getFiles_H());
		assertEquals("http://www.apphost.example/advthumbs/primavera.jpg", advs.get(0).getThumb());

		assertEquals(8, DataProvider.getCatalogue().get(1).getImages().size());
		assertEquals("c1H.jpg", DataProvider.getCatalogue().get(0).getImages_iPad_H().get(0));
		assertEquals(3, DataProvider.getInfo().size());
		assertTrue(DataProvider.getConditions().startsWith("Condizioni"));
		assertEquals("Sfilata primavera", DataProvider.getMedia().get(0).getTitle());
		// Two null arguments apply no filter, so all four stores come back.
		assertEquals(4, DataProvider.getPuntiVendita(null, null).size());
	}

	@Test
	public void storesAreFilteredByEachField() {
		// The first argument names the store field that is compared and the second the value
		// looked for. A value that matches no store gives an empty list, not null; null is kept
		// for a backend that does not answer.
		List<PV> found = DataProvider.getPuntiVendita("nome", "milano nord");
		assertEquals(1, found.size());
		assertEquals("Viale Monza 100", found.get(0).getVia());
		assertEquals(2, DataProvider.getPuntiVendita("citta", "Milano").size());
		assertEquals(2, DataProvider.getPuntiVendita("provincia", "torino").size());
		assertTrue(DataProvider.getPuntiVendita("citta", "Roma").isEmpty());
	}

	@Test
	public void sendImageDeliversTheSameBytes() throws IOException {
		// Because 7 shares no factor with 256, i * 7 cut to a byte runs through every byte value;
		// for example, i = 37 gives 259, which is stored as 3. Any byte that is altered, dropped
		// or cut off therefore fails the array comparison.
		byte[] image = new byte[3000];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 7);
		}
		File f = tmp.newFile("photo.jpg");
		Files.write(f.toPath(), image);
		DataProvider.sendImage(f);
		File[] stored = mail.listFiles();
		assertEquals(1, stored.length);
		assertArrayEquals(image, Files.readAllBytes(stored[0].toPath()));
	}

	@Test
	public void everyCallAnswersNullWhenTheBackendDoesNotAnswer() throws IOException {
		// Stopping the backend first makes every call fail to connect. The getters report this as
		// null instead of throwing, while sendImage lets the IOException through.
		backend.stop();
		assertNull(DataProvider.getLayout());
		assertNull(DataProvider.getCover());
		assertNull(DataProvider.getADVs());
		assertNull(DataProvider.getPuntiVendita("citta", "Milano"));
		assertNull(DataProvider.getCatalogue());
		assertNull(DataProvider.getInfo());
		assertNull(DataProvider.getConditions());
		assertNull(DataProvider.getMedia());
		try {
			DataProvider.sendImage(tmp.newFile("photo.jpg"));
			fail("sendImage must throw without a backend");
		} catch (IOException expected) {
		}
	}

	@Test
	public void databaseCopiesTheBundledLayoutOnFirstUse() throws IOException {
		File copy = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "layout.json");
		// Deleting any copy left by an earlier run forces the first-use path, which writes
		// layout.json from the bundled resource.
		copy.delete();
		Layout layout = Database.getLayout(RuntimeEnvironment.getApplication());
		assertTrue(copy.isFile());
		assertEquals("pad6", layout.getPad().get(5));
		assertEquals(7, layout.getJumpToPage().getHorizontal().size());

		// A broken copy is replaced by the bundled one; a copy that can't be written gives null.
		Files.write(copy.toPath(), "{".getBytes());
		assertEquals("pad6", Database.getLayout(RuntimeEnvironment.getApplication()).getPad().get(5));
		copy.delete();
		// A directory standing where the file should be means the copy can be neither parsed nor
		// rewritten, and that case gives null.
		copy.mkdir();
		assertNull(Database.getLayout(RuntimeEnvironment.getApplication()));
	}
}
