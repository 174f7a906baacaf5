/*
 * Logs in and reads the conversation list. Sending to a dairy that is not the user's must be
 * refused, while sending to dairy 1 succeeds, and a message is marked read. The chat with user 5
 * must then hold the earlier message followed by the new one.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.object.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Messages (conversations, read, send, the chat with one person) through Message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends SdkStandInTest {

    @Test
    public void sentAndReadMessagesShowInTheChat() {
        login("ravi@example.com", "ravi123");
        List<Message> conversations = success(callback -> new Message().getMessages(callback));
        assertEquals(2, conversations.size());
        assertEquals("Anita", conversations.get(0).getFirstName());
        assertFalse(conversations.get(0).getIsFrom());
        assertEquals("Noted, will do.", conversations.get(1).getMessage());
        assertTrue(conversations.get(1).getIsFrom());

        // The first argument is the dairy id; 2 is refused for this user.
        assertEquals("dairyId 2 is not the dairy of this user",
                error(callback -> new Message().sendMessage(2, "On my way", 5, callback)));
        assertEquals("SUCCESS", success(callback -> new Message().sendMessage(1, "On my way", 5, callback)));
        // Message 3 is marked read before the chat is fetched, where the first message's status is
        // then expected to be 1.
        assertEquals("SUCCESS", success(callback -> new Message().readMessage(3, callback)));

        List<Message> chat = success(callback -> new Message().getChats(5, callback));
        assertEquals(2, chat.size());
        assertEquals("Please ring the bell twice.", chat.get(0).getMessage());
        assertEquals(Integer.valueOf(1), chat.get(0).getStatus());
        assertEquals("On my way", chat.get(1).getMessage());
        assertTrue(chat.get(1).getIsFrom());
    }
}
