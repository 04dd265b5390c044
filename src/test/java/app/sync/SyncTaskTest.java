package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.common.ParseFailure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The read-info sync reply: its syncInfoList entries are checked before anything is applied. */
@RunWith(RobolectricTestRunner.class)
public class SyncTaskTest {

	private static int failure(String xml) {
		try {
			SyncTask.fromXml(RuntimeEnvironment.getApplication(), null, null, xml);
			fail(xml);
		} catch (ParseFailure e) {
			return e.getErrorCode();
		}
		return 0;
	}

	/** Every entry needs its input date; one that is not deleted also its type and device. */
	@Test
	public void incompleteEntriesAreRefused() throws Exception {
		assertEquals(30540545, failure("<syncInfo><syncInfoList type=\"2\"><updateDate>d</updateDate></syncInfoList></syncInfo>"));
		assertEquals(30540546, failure("<syncInfo><syncInfoList type=\"2\"><inputDate>d</inputDate><deviceType>4</deviceType></syncInfoList></syncInfo>"));
		assertEquals(30540803, failure("<syncInfo><syncInfoList type=\"3\"><inputDate>d</inputDate><contentsType>XMDF</contentsType></syncInfoList></syncInfo>"));
		assertEquals(30540033, failure("<syncInfo><syncInfoList type=\"1\"><inputDate><b/></inputDate></syncInfoList></syncInfo>"));
		SyncTask.fromXml(RuntimeEnvironment.getApplication(), null, null,
				"<syncInfo><syncInfoList type=\"2\"><inputDate>d</inputDate><deleteFlag/></syncInfoList></syncInfo>");
	}
}
