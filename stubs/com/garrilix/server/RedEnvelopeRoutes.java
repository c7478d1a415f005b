// Stand-in for the app server's red-envelope group chat endpoints: the group's city, members and
// messages, envelopes that open once, and the group's answer to a message the user sends.
package com.garrilix.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RedEnvelopeRoutes {
    private static final int PAGE = 10;
    private static final String OWNER = "群主";
    private static final String[] MEMBERS = {"小王", "李姐", "阿强", "陈老师", OWNER};
    private static final String[] CHAT = {"大家好", "今天手气不错", "谢谢老板", "又抢到了", "等下一个红包"};

    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, Integer> envelopes = new HashMap<>();
    private final Set<String> opened = new HashSet<>();

    static void register(StubServer s) {
        RedEnvelopeRoutes r = new RedEnvelopeRoutes();
        for (int i = 0; i < 25; i++) {
            r.add(MEMBERS[i % MEMBERS.length], i % 4 == 3 ? null : CHAT[i % CHAT.length]);
        }
        s.route("/redqun/messages", p -> {
            int end = Math.max(0, r.messages.size() - Integer.parseInt(p.getOrDefault("offset", "0")));
            return r.page(r.messages.subList(Math.max(0, end - PAGE), end));
        });
        s.route("/redqun/send", p -> {
            int from = r.messages.size();
            r.add(OWNER, null);
            return r.page(r.messages.subList(from, r.messages.size()));
        });
        s.route("/redqun/open", p -> {
            String id = p.get("hongbao_id");
            if (!r.envelopes.containsKey(id)) {
                throw new StubServer.ApiError(404, "红包不存在");
            }
            if (!r.opened.add(id)) {
                throw new StubServer.ApiError(1101, "红包已领取");
            }
            r.messages.stream().filter(m -> id.equals(m.get("hongbao_id"))).forEach(m -> m.put("isDone", true));
            s.state.gold += r.envelopes.get(id);
            return r.envelopes.get(id);
        });
    }

    /** Adds a chat message, or an envelope when msg is null. */
    private void add(String name, String msg) {
        Map<String, Object> m = new HashMap<>(Map.of("name", name, "touxiang", "", "type", msg == null ? 1 : 2));
        if (msg == null) {
            String id = "hb" + messages.size();
            envelopes.put(id, 30 + 10 * (messages.size() % 5));
            m.put("hongbao_id", id);
            msg = "恭喜发财，大吉大利";
        }
        m.put("msg", msg);
        messages.add(m);
    }

    private Map<String, Object> page(List<Map<String, Object>> list) {
        long members = messages.stream().map(m -> m.get("name")).distinct().count() + 1;
        return Map.of("city", "杭州", "pic", "", "people_num", members, "list", new ArrayList<>(list));
    }
}
