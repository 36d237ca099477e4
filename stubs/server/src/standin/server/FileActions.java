package standin.server;

import java.util.Map;

/** FileSend (chat image upload); the only reply with lowercase keys. */
public class FileActions implements ActionGroup {

	private final Store store;

	public FileActions(Store store) {
		this.store = store;
	}

	@Override
	public void register(Map<String, Action> a) {
		a.put("FileSend", this::fileSend);
	}

	private Object fileSend(Req r) {
		Upload up = r.file();
		if (up == null || up.bytes.length == 0) {
			return J.obj().with("success", false).with("url", "");
		}
		return J.obj().with("success", true).with("url", store.url(store.saveFile(up)));
	}
}
