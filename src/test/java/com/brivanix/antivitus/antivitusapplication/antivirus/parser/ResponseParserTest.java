/*
 * Feeds ResponseParser text it cannot use as a report, namely HTML, a JSON array and a bare
 * object, and expects an IOException each time; fail(text) names any input that was accepted
 * instead.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.parser;

import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /** Text that is not a report object is an IOException, which the HTTP callback turns into onError. */
    @Test
    public void textThatIsNoObjectIsAnIOException() {
        String[] reports = {"<html>busy</html>", "[{\"response_code\":1}]", "{\"positives\":1}"};
        for (String text : reports) {
            try {
                ResponseParser.parseVirusResponse(text);
                fail(text);
            } catch (IOException expected) {
            }
        }
        try {
            ResponseParser.parsePostFileResponse("Service Unavailable");
            fail();
        } catch (IOException expected) {
        }
    }
}
