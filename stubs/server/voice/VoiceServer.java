package voice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenviro.arcvoice.client.AndroidLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.normerio.lib.net.transport.Codebook8576;
import mobi.normerio.lib.net.transport.ControlPlaneDataDecorator;
import mobi.normerio.lib.net.transport.DataPlaneDataDecorator;
import mobi.normerio.lib.net.transport.ProtoBufTransport;
import mobi.normerio.lib.wire.data.MediaFrame;
import mobi.normerio.lib.wire.data.SessionControlFrame;
import mobi.raltetec.wire.control.TiklMessages;

/**
 * Stand-in for the servers of the voice SDK (com.zenviro, mobi.normerio), all on 127.0.0.1:
 * - HTTP on 8580: /discover tells ServerDiscoverer the control port; /files/ is the file store
 *   behind the signed PUT and GET URLs.
 * - TCP control on 8576, in the client's own framing (ProtoBufTransport, codebook 8576): it
 *   accepts any registration, answers keep-alives, hands out storage URLs, answers session
 *   requests with the media relay, and acks chat messages and passes them on to the other clients.
 *   A one-to-one session request calls the callee (JoinSessionS), a chatroom one that asks to ring
 *   rings the other clients (ChatroomJoinSessionS), and when one party of a one-to-one session
 *   hangs up or leaves, the other gets EndSessionS. It keeps each client's mute and block states
 *   per chat key and tells whether a chatroom's session has members.
 * - UDP media relay on 8590: learns the members of a session from their heartbeats, answers each
 *   heartbeat with the member list and forwards voice frames to the other members.
 */
public class VoiceServer {

	public static final int HTTP_PORT = 8580;
	public static final int CONTROL_PORT = 8576;
	public static final int MEDIA_PORT = 8590;
	private static final String HOST = "127.0.0.1";
	private static final long MEMBER_TIMEOUT = 10000;
	/** FirewallPuncher's heartbeat: a frame of the AMR type with sequence 0; its hangup is a session control frame. */
	private static final short HEARTBEAT = 0x0040;

	private static VoiceServer instance;

	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final List<Client> clients = new CopyOnWriteArrayList<>();
	private final Map<String, Integer> chatroomSessions = new ConcurrentHashMap<>();
	private final AtomicInteger nextSessionId = new AtomicInteger(1000);
	private final Map<Integer, Map<SocketAddress, Member>> sessions = new ConcurrentHashMap<>();
	/** The parties of each one-to-one session. */
	private final Map<Integer, List<TiklMessages.GlobalizedNumber>> calls = new ConcurrentHashMap<>();
	/** Mute and block states, by client and chat key. */
	private final Map<String, TiklMessages.ChatControl> chatControls = new ConcurrentHashMap<>();
	private final HttpServer http;
	private final ServerSocket control;
	private final DatagramSocket media;

	/** Starts the servers once and returns them. */
	public static synchronized VoiceServer start() throws IOException {
		if (instance == null) {
			instance = new VoiceServer();
		}
		return instance;
	}

	/** Frees the ports for the next run. */
	public static synchronized void stop() throws IOException {
		if (instance != null) {
			instance.http.stop(0);
			instance.control.close();
			instance.media.close();
			for (Client c : instance.clients) {
				c.link.shutDown();
			}
			instance = null;
		}
	}

	private VoiceServer() throws IOException {
		InetAddress host = InetAddress.getByName(HOST);
		http = bind(() -> HttpServer.create(new InetSocketAddress(host, HTTP_PORT), 0));
		http.createContext("/discover", ex -> reply(ex, 200,
				("success=true\nhost=" + HOST + "\nport=" + CONTROL_PORT + "\n").getBytes(StandardCharsets.UTF_8)));
		http.createContext("/files/", this::handleFile);
		http.start();
		control = bind(() -> new ServerSocket(CONTROL_PORT, 50, host));
		daemon(() -> {
			while (true) {
				Socket socket = control.accept();
				daemon(() -> new Client(socket).serve());
			}
		});
		media = bind(() -> new DatagramSocket(MEDIA_PORT, host));
		daemon(this::relay);
	}

	private interface Binder<T> {
		T bind() throws IOException;
	}

	/** Waits while the tests of another build on this machine hold the port. */
	private static <T> T bind(Binder<T> binder) throws IOException {
		for (int tries = 0; ; tries++) {
			try {
				return binder.bind();
			} catch (BindException e) {
				if (tries == 3000) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	private interface Task {
		void run() throws Exception;
	}

	private static void daemon(Task task) {
		Thread t = new Thread(() -> {
			try {
				task.run();
			} catch (Exception e) {
				// the connection or socket is gone
			}
		}, "VoiceServer");
		t.setDaemon(true);
		t.start();
	}

	/** The media session of a chatroom, the same for every member who asks. */
	public int chatroomSession(String chatroomId) {
		return chatroomSessions.computeIfAbsent(chatroomId, k -> nextSessionId.incrementAndGet());
	}

	/** The user a number names, without the device's sub-identifier. */
	private static String user(TiklMessages.GlobalizedNumber number) {
		return number == null ? "" : number.getPhoneNumber().split(":")[0];
	}

	/** Whether the numbers name the same user as the number. */
	private static boolean names(List<TiklMessages.GlobalizedNumber> numbers, TiklMessages.GlobalizedNumber number) {
		return numbers.stream().anyMatch(p -> user(p).equals(user(number)));
	}

	/** Ends a one-to-one session for the parties other than the one who left it. */
	private void endCall(int sessionId, TiklMessages.GlobalizedNumber leaver) {
		List<TiklMessages.GlobalizedNumber> parties = calls.remove(sessionId);
		if (parties == null) {
			return;
		}
		for (Client c : clients) {
			if (!user(c.number).equals(user(leaver)) && names(parties, c.number)) {
				try {
					c.send(envelope().setEndSessionS(TiklMessages.EndSessionS.newBuilder().setSessionId(sessionId)));
				} catch (IOException e) {
					// that link is gone too
				}
			}
		}
	}

	private void handleFile(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath();
		if ("PUT".equals(ex.getRequestMethod())) {
			files.put(key, ex.getRequestBody().readAllBytes());
			reply(ex, 200, new byte[0]);
		} else if (files.containsKey(key)) {
			reply(ex, 200, files.get(key));
		} else {
			reply(ex, 404, new byte[0]);
		}
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static TiklMessages.TiklMessage.Builder envelope() {
		return TiklMessages.TiklMessage.newBuilder().setVersion(0).setTimeStamp(System.currentTimeMillis());
	}

	/** One client on the control link. */
	private class Client {
		private final ProtoBufTransport link;
		private volatile TiklMessages.GlobalizedNumber number;

		Client(Socket socket) throws IOException {
			link = new ProtoBufTransport(socket, new AndroidLogger("VoiceServer"), 0);
		}

		void serve() throws IOException {
			link.init(new ControlPlaneDataDecorator(Codebook8576.INSTANCE));
			clients.add(this);
			try {
				while (link.getSocket() != null) {
					TiklMessages.TiklMessage msg = link.receiveProtoBufMesg();
					if (msg != null) {
						handle(msg);
					}
				}
			} finally {
				clients.remove(this);
				link.shutDown();
				// a party with no link left ends its one-to-one sessions
				boolean gone = clients.stream().noneMatch(c -> user(c.number).equals(user(number)));
				for (Map.Entry<Integer, List<TiklMessages.GlobalizedNumber>> call : calls.entrySet()) {
					if (gone && names(call.getValue(), number)) {
						endCall(call.getKey(), number);
					}
				}
			}
		}

		void send(TiklMessages.TiklMessage.Builder msg) throws IOException {
			link.writeProtoBufMsg(msg.build());
		}

		private void handle(TiklMessages.TiklMessage msg) throws IOException {
			if (msg.hasRegisterReqM()) {
				number = msg.getRegisterReqM().getMyNumber();
				send(envelope().setRegisterRespS(TiklMessages.RegisterRespS.newBuilder().setOk(true)));
			} else if (msg.hasKeepAliveReqM()) {
				send(envelope().setKeepAliveRespS(TiklMessages.KeepAliveRespS.newBuilder().setAlive(true)));
			} else if (msg.hasStorageReqM()) {
				TiklMessages.StorageRespS.Builder resp = TiklMessages.StorageRespS.newBuilder().setUseS3Rrs(false);
				for (int i = 0; i < msg.getStorageReqM().getUrlCount(); i++) {
					String url = "http://" + HOST + ":" + HTTP_PORT + "/files/" + UUID.randomUUID();
					resp.addUrlPairs(TiklMessages.UrlPair.newBuilder().setGetUrl(url).setPutUrl(url).setBrowserGetUrl(url));
				}
				send(envelope().setStorageRespS(resp));
			} else if (msg.hasChatroomSessionReqM()) {
				TiklMessages.ChatroomSessionReqM req = msg.getChatroomSessionReqM();
				int sessionId = chatroomSession(req.getChatroomId());
				sendSession(sessionId);
				if (req.getDeliveryControl().hasPushControl()) {
					for (Client c : clients) {
						if (c != this) {
							c.send(envelope().setChatroomJoinSessionS(TiklMessages.ChatroomJoinSessionS.newBuilder()
									.setSessionId(sessionId).setRequester(req.getSource()).setChatroomId(req.getChatroomId())
									.setServerHost(HOST).setServerPort(MEDIA_PORT).setDeliveryControl(req.getDeliveryControl())));
						}
					}
				}
			} else if (msg.hasSessionReqM()) {
				TiklMessages.SessionReqM req = msg.getSessionReqM();
				int sessionId = nextSessionId.incrementAndGet();
				List<TiklMessages.GlobalizedNumber> parties = new ArrayList<>(req.getGlobalizedDestinationsList());
				parties.add(req.getSource());
				calls.put(sessionId, parties);
				sendSession(sessionId);
				for (Client c : clients) {
					if (c != this && names(req.getGlobalizedDestinationsList(), c.number)) {
						c.send(envelope().setJoinSessionS(TiklMessages.JoinSessionS.newBuilder().setSessionId(sessionId)
								.setRequester(req.getSource()).setServerHost(HOST).setServerPort(MEDIA_PORT)));
					}
				}
			} else if (msg.hasChatroomSessionStateReqM()) {
				String chatroomId = msg.getChatroomSessionStateReqM().getChatroomId();
				Map<SocketAddress, Member> members = sessions.get(chatroomSessions.getOrDefault(chatroomId, 0));
				boolean inCall = members != null && !prune(members).isEmpty();
				send(envelope().setChatroomSessionStateRespS(
						TiklMessages.ChatroomSessionStateRespS.newBuilder().setChatroomId(chatroomId).setInCall(inCall)));
			} else if (msg.hasChatControlReqM()) {
				TiklMessages.ChatControlReqM req = msg.getChatControlReqM();
				chatControls.merge(chatKey(req.getChatControl().getChatKeyPair()), req.getChatControl(),
						(kept, change) -> kept.toBuilder().mergeFrom(change).build());
				send(envelope().setChatControlAckS(TiklMessages.ChatControlAckS.newBuilder().setMsgId(req.getMsgId())
						.setChatControl(chatControl(req.getChatControl().getChatKeyPair())).setSuccess(0)));
			} else if (msg.hasChatControlStatusReqM()) {
				TiklMessages.ChatControlStatusReqM req = msg.getChatControlStatusReqM();
				TiklMessages.ChatControlStatusRespS.Builder resp = TiklMessages.ChatControlStatusRespS.newBuilder()
						.setMsgId(req.getMsgId());
				for (TiklMessages.ChatKeyPair pair : req.getChatKeyPairsList()) {
					resp.addChatControls(chatControl(pair));
				}
				send(envelope().setChatControlStatusRespS(resp));
			} else if (msg.hasChatMessage()) {
				TiklMessages.ChatMessage chat = msg.getChatMessage();
				send(envelope().setChatMessageServerAck(TiklMessages.ChatMessageServerAck.newBuilder().setMsgId(chat.getMsgId())));
				for (Client c : clients) {
					if (chat.getToList().contains(c.number)) {
						c.send(msg.toBuilder());
					}
				}
			} else if (msg.hasChatroomChatMessage()) {
				send(envelope().setChatMessageServerAck(
						TiklMessages.ChatMessageServerAck.newBuilder().setMsgId(msg.getChatroomChatMessage().getMsgId())));
				for (Client c : clients) {
					if (c != this) {
						c.send(msg.toBuilder());
					}
				}
			} else if (msg.hasChatMessageAck()) {
				for (Client c : clients) {
					if (msg.getChatMessageAck().getTo().equals(c.number)) {
						c.send(msg.toBuilder());
					}
				}
			}
		}

		private String chatKey(TiklMessages.ChatKeyPair pair) {
			return user(number) + " " + pair.getIsChatroom() + " " + pair.getChatKey();
		}

		/** The kept states of a chat key, each one set (false when never changed). */
		private TiklMessages.ChatControl chatControl(TiklMessages.ChatKeyPair pair) {
			TiklMessages.ChatControl kept = chatControls.getOrDefault(chatKey(pair), TiklMessages.ChatControl.getDefaultInstance());
			return TiklMessages.ChatControl.newBuilder().setChatKeyPair(pair).setDeviceMuted(kept.getDeviceMuted())
					.setDeviceBlocked(kept.getDeviceBlocked()).setGenericMuted(kept.getGenericMuted())
					.setGenericBlocked(kept.getGenericBlocked()).build();
		}

		private void sendSession(int sessionId) throws IOException {
			send(envelope().setSessionRespS(TiklMessages.SessionRespS.newBuilder().setProceed(true)
					.setSessionId(sessionId).setUdpServer(HOST).setDestPort(MEDIA_PORT)));
		}
	}

	/** One member of a session on the media relay. */
	private static class Member {
		TiklMessages.GlobalizedNumber number;
		boolean speaking;
		long lastSeen;
	}

	private void relay() throws IOException {
		byte[] buf = new byte[MediaFrame.MAX_FRAME_SIZE];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		while (true) {
			packet.setLength(buf.length);
			media.receive(packet);
			if (packet.getLength() < MediaFrame.HEADER_SIZE) {
				continue;
			}
			int sessionId = MediaFrame.getSessionId(buf);
			Map<SocketAddress, Member> members = sessions.computeIfAbsent(sessionId, k -> new ConcurrentHashMap<>());
			SocketAddress from = packet.getSocketAddress();
			if (MediaFrame.isIlbcPacket(buf) || MediaFrame.isOpusPacket(buf)) {
				for (SocketAddress to : members.keySet()) {
					if (!to.equals(from)) {
						media.send(new DatagramPacket(buf, packet.getLength(), to));
					}
				}
			} else if (MediaFrame.getFrameTypeShort(buf) == HEARTBEAT || MediaFrame.isSessionControl(buf)) {
				TiklMessages.SessionMemberState state = TiklMessages.SessionMemberState.parseFrom(
						new ByteArrayInputStream(buf, MediaFrame.HEADER_SIZE, packet.getLength() - MediaFrame.HEADER_SIZE));
				if (MediaFrame.isSessionControl(buf)) {
					members.remove(from);
					endCall(sessionId, state.getMemberId());
				} else {
					Member m = members.computeIfAbsent(from, k -> new Member());
					m.number = state.getMemberId();
					m.speaking = state.getSpeaking();
					m.lastSeen = System.currentTimeMillis();
				}
				sendHeartbeats(sessionId, members);
			}
		}
	}

	/** Drops the members not heard from within the timeout and returns the rest. */
	private static Map<SocketAddress, Member> prune(Map<SocketAddress, Member> members) {
		long now = System.currentTimeMillis();
		members.values().removeIf(m -> m.lastSeen + MEMBER_TIMEOUT < now);
		return members;
	}

	private void sendHeartbeats(int sessionId, Map<SocketAddress, Member> members) throws IOException {
		prune(members);
		TiklMessages.SessionServerHeartbeat.Builder hb = TiklMessages.SessionServerHeartbeat.newBuilder()
				.setInactiveMembers(TiklMessages.GlobalizedNumberList.newBuilder());
		for (Member m : members.values()) {
			hb.addActiveMembers(TiklMessages.SessionMemberState.newBuilder().setMemberId(m.number).setSpeaking(m.speaking));
		}
		byte[] payload = TiklMessages.SessionControlS.newBuilder().setHeartbeat(hb).build().toByteArray();
		DataPlaneDataDecorator.INSTANCE.encode(payload, 0, payload.length);
		SessionControlFrame frame = new SessionControlFrame(sessionId, payload);
		for (SocketAddress to : members.keySet()) {
			media.send(new DatagramPacket(frame.asRawBytes(), frame.getTotalSize(), to));
		}
	}
}
