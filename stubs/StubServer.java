// Stand-in for the outside servers, on one port of this machine (plain JDK): the results server
// (/result?exam=&board=&year=&roll=, looked up in stubs/results.txt), the ad server (/ad?..., the ads
// of stubs/ads.json or of the file given; /image/NAME from stubs/) and the connectivity check's
// www.google.com, reached through the http.proxyHost setting.
// Run from the project's folder: java stubs/StubServer.java [PORT [ADS_FILE]]
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class StubServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Path ads = Paths.get(args.length > 1 ? args[1] : "stubs/ads.json");
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					URI uri = URI.create(in.readLine().split(" ")[1]);
					while (!in.readLine().isEmpty()) {
					}
					String path = uri.getPath();
					byte[] body = "ok".getBytes();
					if (path.equals("/result")) {
						body = result(uri.getRawQuery()).getBytes(StandardCharsets.UTF_8);
					} else if (path.equals("/ad")) {
						body = Files.readAllBytes(ads);
					} else if (path.startsWith("/image/")) {
						body = Files.readAllBytes(Paths.get("stubs").resolve(Paths.get(path).getFileName()));
					} else if (uri.getHost() == null) {
						body = "not found".getBytes();
					}
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes());
					out.write(body);
				} catch (Exception e) {
					System.err.println(e);
				}
			}
		}
	}

	// results.txt: exam,board,year,roll,subject,grade a line; the student's lines are the result's rows
	static String result(String query) throws IOException {
		Map<String, String> q = new HashMap<>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
		}
		String student = q.get("exam") + "," + q.get("board") + "," + q.get("year") + "," + q.get("roll") + ",";
		StringJoiner rows = new StringJoiner(",", "{\"result\":[", "]}");
		for (String line : Files.readAllLines(Paths.get("stubs/results.txt"))) {
			if (line.startsWith(student)) {
				String[] row = line.substring(student.length()).split(",");
				rows.add("{\"subject\":\"" + row[0] + "\",\"grade\":\"" + row[1] + "\"}");
			}
		}
		return rows.toString();
	}
}
