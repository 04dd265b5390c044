package jp.co.seldevex.eps.ebook_app.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import app.book.font.Settings2;
import app.common.AppStrings;
import app.common.ContentPaths;
import app.common.DeviceInfo;
import app.resource.AppConstants;
import jp.booksmart.bookers.Device;
import jp.co.seldevex.cipher.CipherUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StoreServer;

/**
 * The app as it starts (AppActions.initializeApp's singletons), the stand-in store server on a
 * folder of its own, and the download service bound the way the Application's connection binds it.
 */
public class AppUnderTest extends TemporaryFolder {
	public Context context;
	StoreServer server;
	File store;

	@Override
	protected void before() throws Throwable {
		super.before();
		context = RuntimeEnvironment.getApplication();
		Device.setUp(context);
		AppStrings.setContext(context);
		ContentPaths.setContext(context);
		DeviceInfo.getInstance().init(context);
		Settings2.getInstance().clear();
		CipherUtils.releaseLock();
		store = newFolder("store");
		server = StoreServer.start(store);
	}

	@Override
	protected void after() {
		DownloadServiceClient.unbind();
		server.stop();
		super.after();
	}

	String url(int id) {
		return context.getString(id);
	}

	/** Registers this device as user u1, as the registration screen does. */
	public void register() {
		assertEquals(0, ServerApi.registerUser(url(AppConstants.h_url_app_regist), "u1", "ticket-1", "check-1"));
	}

	/** HontoApplication.bindDownloadService with HontoServiceConnection's onServiceConnected. */
	void bind() {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		ServiceBinder binder = (ServiceBinder) service.onBind(new Intent(context, DownloadService.class));
		DownloadServiceClient.unbindAll();
		DownloadServiceClient.bind(binder.getService());
		DownloadServiceClient.shutdown();
	}

	/** Waits as the download screens do until the service's worker has ended. */
	void await() throws InterruptedException {
		for (int i = 0; i < 1000 && DownloadServiceClient.isBusy(); i++) {
			Thread.sleep(20);
		}
	}

	/** A book the store sells: store/books/<id>/ with its properties and files. */
	File book(String id, String properties, String... files) throws IOException {
		File dir = new File(store, "books/" + id);
		dir.mkdirs();
		Files.write(new File(dir, "book.properties").toPath(), properties.getBytes(StandardCharsets.UTF_8));
		for (int i = 0; i + 1 < files.length; i += 2) {
			Files.write(new File(dir, files[i]).toPath(), files[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		return dir;
	}
}
