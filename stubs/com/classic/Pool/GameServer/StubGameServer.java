// Stand-in for the game's online game server, the ASP.NET web service GameServiceEx.asmx that
// GameServerClient posts to: a small HTTP server on 127.0.0.1 that answers each web method the client
// calls from its own boards, so two clients meet on one board, pass strokes and chat, and leave it.
package com.classic.Pool.GameServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class StubGameServer {
	/** What GetLatestVersion answers: the version of the app the server offers. */
	public String latestVersion = "1.0";
	private final HttpServer http;
	private final Map<String, Board> boards = new LinkedHashMap<String, Board>();
	private int nextId = 1;

	static final class Board {
		String id, type, rack;
		boolean open;	// public: any join of its type may meet here
		List<String> names = new ArrayList<String>();
		List<Boolean> chatOn = new ArrayList<Boolean>();
		List<LinkedList<String>> inbox = new ArrayList<LinkedList<String>>();
		int cur, strokeCount, completed, cueSpin, called;
		float x, y, vx, vy, power, angle = 36000.0f;
		GameServerClient.BoardStatus status = GameServerClient.BoardStatus.Waiting;
	}

	/** Starts on an ephemeral port of 127.0.0.1 and points GameServerClient at it. */
	public StubGameServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/gsvc/GameServiceEx.asmx/", this::handle);
		http.start();
		GameServerClient.serviceUri = "http://127.0.0.1:" + http.getAddress().getPort() + "/gsvc/GameServiceEx.asmx";
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized Board board(String id) {
		return boards.get(id);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), "ISO-8859-1"), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
		}
		String reply;
		synchronized (this) {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), p);
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + reply + "</string>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private String answer(String method, Map<String, String> p) {
		if (method.equals("GetLatestVersion"))
			return "[VER_S]" + latestVersion + "[VER_E]";
		if (method.equals("PeekAvailableBoards")) {
			int n = 0;
			for (Board b : boards.values())
				if (b.open && b.type.equals(p.get("type")) && b.status == GameServerClient.BoardStatus.Waiting && !b.id.equals(p.get("boardID")))
					n++;
			return "[PEEK_S]" + n + "[PEEK_E]";
		}
		if (method.equals("JoinEx2"))
			return join(p.get("boardID"), p.get("type"), p.get("playerName"), p.get("rack"));
		Board b = boards.get(p.get("boardID"));
		if (b == null)
			return "NO_BOARD";
		int player = Integer.parseInt(p.containsKey("playerID") ? p.get("playerID") : p.getOrDefault("curPlayerID", "-1"));
		switch (method) {
		case "GetBoardState":
			return record(b, player, true);
		case "PositionAndShootStrikerEx3":
			b.cur = player;
			b.x = hex(p.get("x"));
			b.y = hex(p.get("y"));
			b.vx = hex(p.get("vx"));
			b.vy = hex(p.get("vy"));
			b.angle = hex(p.get("initAngle"));
			b.power = hex(p.get("power"));
			b.cueSpin = Integer.parseInt(p.get("cueSpin"));
			b.called = Integer.parseInt(p.get("calledObjs"));
			if (Boolean.parseBoolean(p.get("shoot"))) {
				b.status = GameServerClient.BoardStatus.StrokeStarted;
				b.strokeCount++;
				b.completed = 0;
			} else {
				b.status = GameServerClient.BoardStatus.PositioningStriker;
			}
			return "OK";
		case "ArrangeForOpeningShot":
			b.angle = hex(p.get("angle"));
			return "OK";
		case "StrokeCompleted":
			b.completed |= 1 << player;
			return "OK";
		case "SetNextPlayerEx":
			b.cur = Integer.parseInt(p.get("nextPlayer"));
			b.status = GameServerClient.BoardStatus.ReadyToPlay;
			return "OK";
		case "SetCalledObjects":
			b.called = Integer.parseInt(p.get("objs"));
			return "OK";
		case "SendChatMsg":
			for (int i = 0; i < b.names.size(); i++)
				if (i != player)
					b.inbox.get(i).add(p.get("msg").replace('~', '-'));
			return "OK";
		case "EnableChat":
			b.chatOn.set(player, Boolean.parseBoolean(p.get("enable")));
			return "OK";
		case "AbandonBoard":
			b.status = GameServerClient.BoardStatus.BoardAbandoned;
			return record(b, player, false);
		default:
			return null;
		}
	}

	/** An empty id joins the oldest open board of the type, or opens one; another id names a private board. */
	private String join(String id, String type, String name, String rack) {
		Board b = null;
		if (id == null || id.isEmpty()) {
			for (Board o : boards.values())
				if (o.open && o.type.equals(type) && o.status == GameServerClient.BoardStatus.Waiting)
					b = (b == null ? o : b);
		} else {
			b = boards.get(id);
			if (b != null && (!b.type.equals(type) || b.status != GameServerClient.BoardStatus.Waiting))
				return "BOARD_UNAVAILABLE";
		}
		if (b == null) {
			b = new Board();
			b.open = (id == null || id.isEmpty());
			b.id = b.open ? "#" + nextId : id;
			b.type = type;
			b.rack = rack == null ? "" : rack;
			boards.put(b.id, b);
		}
		if (name == null || name.isEmpty())
			name = "Player" + nextId;
		nextId++;
		b.names.add(name.replace('~', '-').replace('$', '-'));
		b.chatOn.add(false);
		b.inbox.add(new LinkedList<String>());
		if (b.names.size() == 2)
			b.status = GameServerClient.BoardStatus.ReadyToPlay;
		return record(b, b.names.size() - 1, false);
	}

	/** The board as seen by player me; a poll also takes the next chat line sent to me. */
	private String record(Board b, int me, boolean poll) {
		boolean chat = !b.chatOn.isEmpty();
		for (boolean on : b.chatOn)
			chat &= on;
		String line = (poll && me >= 0 && me < b.inbox.size() && !b.inbox.get(me).isEmpty()) ? b.inbox.get(me).removeFirst() : "";
		String[] versions = new String[b.names.size()];
		java.util.Arrays.fill(versions, "A");
		return "[BoardStart]" + String.join("~", b.id, b.type, "2", Integer.toString(b.names.size()), Integer.toString(me),
				Integer.toString(b.cur), hex(b.x), hex(b.y), hex(b.vx), hex(b.vy), hex(b.power), hex(b.angle), b.status.name(),
				Integer.toString(b.strokeCount), Integer.toString(b.completed), String.join("$", b.names), b.rack,
				Integer.toString(b.cueSpin), Integer.toString(b.called), line, chat ? "1" : "0", String.join(":", versions))
				+ "[BoardEnd]";
	}

	private static float hex(String s) {
		return Float.intBitsToFloat((int) Long.parseLong(s, 16));
	}

	private static String hex(float f) {
		return String.format("%x", Float.floatToIntBits(f));
	}
}
