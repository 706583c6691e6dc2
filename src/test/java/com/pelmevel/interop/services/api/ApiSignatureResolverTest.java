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

	/**
	 * Two overloads that differ only in the parameter after the environment.
	 */
	public static class HoldApi {
		public String holdOrder(YFSEnvironment env, int days) {
			return "days";
		}

		public String holdOrder(YFSEnvironment env, String reason) {
			return "reason";
		}
	}

	private static Class<?> resolve(Object arg) {
		// Every API name maps to HoldApi, and the method name is the API name itself.
		ApiNameResolver names = new ApiNameResolver() {
			public Class resolveClassName(String apiName) {
				return HoldApi.class;
			}
			public String resolveMethodName(String apiName) {
				return apiName;
			}
		};
		ApiSignatureResolver resolver = new ApiSignatureResolver(
				new CandidateApiSignature("holdOrder", new InteropEnvStub("admin", "test"), new Object[] {arg}), names);
		resolver.resolveSignature();
		return resolver.getResolvedMethod().getParameterTypes()[1];
	}

	@Test
	void overloadIsChosenByArgumentType() {
		assertEquals(String.class, resolve("Credit check"));
		// An Integer argument resolves to the int overload.
		assertEquals(int.class, resolve(Integer.valueOf(3)));
		// A null cannot go to a primitive parameter, so only the String overload takes it.
		assertEquals(String.class, resolve(null));
	}
}
