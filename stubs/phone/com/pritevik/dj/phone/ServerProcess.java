package com.pritevik.dj.phone;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Starts the stand-in music server of stubs/server in its own process, once per JVM, and stops it
 * when the JVM ends.
 */
public class ServerProcess {

	private static final String PORT_PROPERTY = "dj.server.port";

	/**
	 * The port of the running server; the first call starts it on the given port.
	 */
	public static synchronized int start(int port) {
		String running = System.getProperty(PORT_PROPERTY);
		if (running != null)
			return Integer.parseInt(running);
		try {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			new File("target").mkdirs();
			final Process process = new ProcessBuilder(java, "stubs/server/MusicServer.java", String.valueOf(port))
					.redirectErrorStream(true).redirectOutput(new File("target/music-server.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					process.destroy();
				}
			});
			long end = System.currentTimeMillis() + 60000;
			while (!listening(port)) {
				if (!process.isAlive() || System.currentTimeMillis() > end)
					throw new IllegalStateException("music server did not start, see target/music-server.log");
				Thread.sleep(100);
			}
			System.setProperty(PORT_PROPERTY, String.valueOf(port));
			return port;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
