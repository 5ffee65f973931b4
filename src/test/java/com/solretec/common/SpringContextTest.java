package com.solretec.common;

import java.util.HashMap;
import java.util.Map;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * One started program (random port) shared by every test class.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class SpringContextTest {

	/** A map of the given keys and values, in pairs. */
	protected static Map<String, Object> params(Object... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Keys must be Strings and come in pairs; an odd count throws, and a repeated key keeps
		// its last value.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put((String) keyValues[i], keyValues[i + 1]);
		}
		return params;
	}
}
