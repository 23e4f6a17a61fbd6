// Stand-in for the Google Chart service, https://chart.googleapis.com/chart, which
// DataProvider.PostBarGraph calls with a form POST (cht, chs, chd, chds, chco ...).
// A plain renderer: it answers a PNG of the size in chs (WxH) with one bar per chd value
// ("t:v1,v2,..."), scaled to the range in chds ("min,max") and coloured in turn from chco
// ("RRGGBB|RRGGBB..."). Legends, labels and axes are not drawn.
// Serves TLS on 127.0.0.1:443 with the self-signed certificate for chart.googleapis.com in
// stubs/chart-key.p12 (password changeit); the tests trust it through stubs/chart-trust.p12.
// Run: java stubs/ChartServer.java (stubs/run starts it); prints "listening" once ready.
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ChartServer {
	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/chart-key.p12")) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/chart", ex -> {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String query = ex.getRequestURI().getRawQuery();
			Map<String, String> p = parse((query == null ? "" : query) + "&" + form);
			byte[] png = render(p);
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		server.start();
		System.out.println("ChartServer listening on https://127.0.0.1:" + port + "/chart");
	}

	static Map<String, String> parse(String s) {
		Map<String, String> p = new HashMap<>();
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				p.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.ISO_8859_1));
		}
		return p;
	}

	static byte[] render(Map<String, String> p) throws java.io.IOException {
		String[] size = p.getOrDefault("chs", "300x225").split("x");
		int w = Integer.parseInt(size[0].trim()), h = Integer.parseInt(size[1].trim());
		String chd = p.getOrDefault("chd", "");
		String[] values = chd.contains(":") ? chd.substring(chd.indexOf(':') + 1).split(",") : new String[0];
		String[] range = p.getOrDefault("chds", "").split(",");
		double min = 0, max = 100;
		if (range.length == 2) {
			min = Double.parseDouble(range[0]);
			max = Double.parseDouble(range[1]);
		}
		String[] colors = p.getOrDefault("chco", "4D89F9").split("[|,]");
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		int n = values.length == 1 && values[0].isEmpty() ? 0 : values.length;
		for (int i = 0; i < n; i++) {
			double v = Double.parseDouble(values[i]);
			int slot = w / n, barH = max > min ? (int) Math.round((v - min) / (max - min) * h) : 0;
			g.setColor(new Color(Integer.parseInt(colors[i % colors.length], 16)));
			g.fillRect(i * slot + slot / 6, h - barH, slot - slot / 3, barH);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
