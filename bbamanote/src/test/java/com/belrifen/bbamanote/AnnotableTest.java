package com.belrifen.bbamanote;

import static com.belrifen.bbamanote.hooks.RenderingHooksTest.SITE_URL;
import static com.belrifen.bbamanote.hooks.RenderingHooksTest.putPage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blackboard.persist.Id;

import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AnnotableTest {

    private static final String URL = "https://app.amanote.com/blackboard/note-taking?siteURL=" + SITE_URL
            + "&courseId=_12_1&contentId=_40_1&oauth=true&pluginVersion=1.2.3";

    @BeforeEach
    void putFolderPage() throws IOException {
        putPage();
    }

    @Test
    void theUrlAndTheJsonHaveTheXidOnlyWhenThereIsOne() {
        Annotable withXid = new Annotable(new Id("_12_1"), new Id("_40_1"), "xid-123_1");
        Annotable withoutXid = new Annotable(new Id("_12_1"), new Id("_40_1"));

        assertEquals(URL + "&xid=xid-123_1", withXid.getAmanoteURL());
        assertEquals("{\"xid\": \"xid-123_1\",\n\"contentId\": \"_40_1\",\n\"amanoteURL\": \""
                + URL.replace("&", "\\u0026") + "\\u0026xid=xid-123_1\"\n}", withXid.serialize());
        assertEquals(URL, withoutXid.getAmanoteURL());
        assertEquals("{\"contentId\": \"_40_1\",\n\"amanoteURL\": \"" + URL.replace("&", "\\u0026") + "\"\n}",
                withoutXid.serialize());
    }

    @Test
    void jsonValuesAreEscapedForAScriptElement() {
        Annotable annotable = new Annotable(new Id("_12_1"), new Id("a\"b\\c</script>\n'"));

        assertTrue(annotable.serialize().contains("\"contentId\": \"a\\\"b\\\\c\\u003c/script\\u003e\\n\\u0027\""),
                annotable.serialize());
    }
}
