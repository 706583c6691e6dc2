package com.pelmevel.interop.services.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.yfs.japi.YFSEnvironment;

import org.junit.jupiter.api.Test;

/**
 * An API call with arguments besides the environment resolves to the overload whose parameters
 * take those arguments: a primitive parameter takes only its wrapper, a null argument any object.
 */
class ApiSignatureResolverTest {

	public static class HoldApi {
		public String holdOrder(YFSEnvironment env, int days) {
			return "days";
		}

		public String holdOrder(YFSEnvironment env, String reason) {
			return "reason";
		}
	}

	private static final ApiNameResolver NAMES = new ApiNameResolver() {
		public Class resolveClassName(String apiName) {
			return HoldApi.class;
		}
		public String resolveMethodName(String apiName) {
			return apiName;
		}
	};

	private static Class<?> resolve(Object arg) {
		ApiSignatureResolver resolver = new ApiSignatureResolver(
				new CandidateApiSignature("holdOrder", new InteropEnvStub("admin", "test"), new Object[] {arg}), NAMES);
		resolver.resolveSignature();
		return resolver.getResolvedMethod().getParameterTypes()[1];
	}

	@Test
	void overloadIsChosenByArgumentType() {
		assertEquals(String.class, resolve("Credit check"));
		assertEquals(int.class, resolve(Integer.valueOf(3)));
		assertEquals(String.class, resolve(null));
	}

	/** A call in an older version's form (its arguments in an ApiDocumentBC) resolves on the API's class too. */
	@Test
	void backwardCompatibleCallResolvesOnTheApiClass() {
		ApiDocumentBC bcDoc = new ApiDocumentBC();
		bcDoc.setNonStandardArguments(new Object[] {"Credit check"});
		ApiSignatureResolver resolver = new ApiSignatureResolver(
				new CandidateApiSignature("holdOrder", new InteropEnvStub("admin", "test"), new Object[] {bcDoc}), NAMES);
		resolver.resolveSignature();
		assertEquals(HoldApi.class, resolver.getApi());
		assertEquals(String.class, resolver.getResolvedMethod().getParameterTypes()[1]);
	}
}
