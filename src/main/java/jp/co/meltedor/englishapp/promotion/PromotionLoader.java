/*
 * Downloads an XML feed in the background and turns each item element into a Promotion, reading
 * its id, thumb_url, book_id, site_url and type children. A pull parser walks the events: a
 * Promotion starts at an item start tag and joins the list at the matching end tag. On any error
 * the stack trace is printed and the items finished so far are returned.
 */
package jp.co.meltedor.englishapp.promotion;

import android.content.Context;
import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.loader.BaseLoader;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.NetworkUtil;

import org.xmlpull.v1.XmlPullParser;

/**
 * PromotionListを非同期に読み込むLoader
 *
 */
public class PromotionLoader extends BaseLoader {
	private String url;

	public PromotionLoader(Context context, String urlString) {
		super(context);

		url = urlString;
	}

	@Override
	public List<Promotion> loadInBackground() {
		return parse();
	}

	private List<Promotion> parse() {
		CLog.d("___loadInBackground:"+getClass().getSimpleName() + " url="
				+ url);

		List<Promotion> arrayList = new ArrayList<>();

		XmlPullParser parser = Xml.newPullParser();

		try {
			// A failed download or a malformed number throws here or below and lands in the catch,
			// so parsing simply stops.
			byte[] xmlByte = NetworkUtil.getByteArrayFromURL(url);

			StringReader in = new StringReader(new String(xmlByte, "UTF-8"));
			parser.setInput(in);

			int eventType = parser.getEventType();
			Promotion promotion = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					arrayList = new ArrayList<Promotion>();
					break;
				case XmlPullParser.START_TAG:

					String name = parser.getName();
					// Tag names match case-insensitively, and child tags before the first item are
					// skipped because no Promotion exists yet.
					if (name.equalsIgnoreCase("item")) {
						// アイテム要素のとき
						promotion = new Promotion();

					} else if (promotion != null) {
						// 各項目
						if (name.equalsIgnoreCase("id")) {
							promotion.setId(Integer.parseInt(parser.nextText()));

						} else if (name.equalsIgnoreCase("thumb_url")) {
							promotion.setImageUrl(parser.nextText());

						} else if (name.equalsIgnoreCase("book_id")) {
							// リンク先が本IDの場合
							promotion.setBookID(-1);

							// An empty book_id leaves the -1 set above; "15" becomes 15.
							String id_text = parser.nextText();
							if (!id_text.isEmpty()) {
								int id = Integer.parseInt(id_text);
								promotion.setBookID(id);
							}
						} else if (name.equalsIgnoreCase("site_url")) {
							// リンク先が外部URLの場合
							promotion.setLinkUrl(parser.nextText());

						} else if (name.equalsIgnoreCase("type")) {
							promotion.setType(Integer.parseInt(parser.nextText()));
						}

					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("item")) {
						// アイテム要素の終了時にリストに追加
						if (promotion != null) {
							arrayList.add(promotion);
						}

					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Never null; at worst the list is empty.
		return arrayList;
	}

}
