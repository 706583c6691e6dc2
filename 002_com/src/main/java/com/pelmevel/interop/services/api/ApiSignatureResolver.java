/*
 * Turns a caller's candidate invocation into one reflective Method plus the argument array to pass
 * to it. The constructor fixes the target class and method name through ApiNameResolver.
 * resolveSignature must then run before getResolvedMethod, getResolvedSignature or
 * resolveReturnType, because they read the resolvedMethod and resolvedSignature it sets. Plain
 * candidates are matched against an (environment, Document) method, or by name and argument
 * classes, with a Document-only method as the fallback. Backward-compatible candidates build
 * parameter types from their argument objects' runtime classes, and resolveReturnType wraps the
 * invoked method's result to suit the candidate kind.
 */
package com.pelmevel.interop.services.api;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

import org.w3c.dom.Document;

/**
 * Class to parses the API invocation from the user and resolves that to a particular signature of an api.
 */

public class ApiSignatureResolver {
    private static YFCLogCategory cat = YFCLogCategory.instance(ApiSignatureResolver.class);

    private Class api;
    private String apiName;
    private CandidateApiSignature candidateSignature;
    private ApiNameResolver nameResolver;
    private Object[] resolvedSignature;   // arguments passed to the resolved method
    private Method resolvedMethod;

    private Class[] standardSignature = new Class[]{
        YFSEnvironment.class,
        Document.class
    };
    private Class[] simpleSignature = new Class[]{ Document.class };
    /**
     * Built only on the backward-compatible path: YFSEnvironment first, then the runtime class of
     * each non-standard argument.
     */
    private Class[] nonStandardSignature ;

    public ApiSignatureResolver(CandidateApiSignature signature, ApiNameResolver nameResolver) throws YFSException{
        candidateSignature = signature;
        this.nameResolver = nameResolver;
        String candidateApiName = candidateSignature.getCandidateApiName();
       // BC candidates keep the raw name as the method name.
       if(!candidateSignature.isApiDocBC){
        api = nameResolver.resolveClassName(candidateApiName);
        // Non-BC candidates get their method name derived from the candidate name by the resolver,
        // while the class comes from the same resolver call in both branches.
        apiName = nameResolver.resolveMethodName(candidateApiName);
       }else{
           api = nameResolver.resolveClassName(candidateApiName);
           apiName = candidateApiName;
       }
        cat.debug("Resolved API Name is: " + apiName);
    }

    public void resolveSignature()throws YFCException {
        if(!candidateSignature.isApiDocBC){
            try{
                cat.debug("Trying to resolve invocationto a pure document api");
                // A single Document argument is looked up with exact parameter types
                // (YFSEnvironment, Document); getMethod throws NoSuchMethodException when no such
                // public method exists, which leads to the catch below.
                if(candidateSignature.params.length == 1 && candidateSignature.params[0] instanceof Document){
                    resolvedMethod = api.getMethod(apiName, standardSignature);
                } else {
                    resolvedMethod = resolveMethod(apiName, candidateSignature.params);
                }
                // The arguments are the environment followed by the caller's params, e.g. params
                // [doc] gives [env, doc], matching the environment-first signatures searched
                // above.
                resolvedSignature = new Object[(candidateSignature.params.length + 1)];
                resolvedSignature[0] = candidateSignature.env;
                System.arraycopy(candidateSignature.params, 0, resolvedSignature, 1, candidateSignature.params.length);
                cat.debug("Found the api and resolved signature");
                }catch(NoSuchMethodException e){
                    // Fallback to a public method taking only a Document; the caller's params are
                    // passed unchanged, so the environment is not supplied. If this fails too, the
                    // exception raised wraps the first lookup's failure e.
                    try {
                        resolvedMethod = api.getMethod(apiName, simpleSignature);
                        resolvedSignature = candidateSignature.params;
                        cat.debug("Found the simple document api and resolved signature");
                    } catch (NoSuchMethodException ex) {
                        cat.fatal(G11N.getString("resources/afc","The api does not exist.\n") , e);
                        throw new YFCException(e , "NoSuchMethod");
                    }
                    
                }
                // Returning here keeps non-BC candidates out of the backward-compatible handling
                // below.
                return ;
        }

       cat.assertLog(candidateSignature.isApiDocBC ||  null == candidateSignature.params, "The document must be a backward compatible doc here");
        if(candidateSignature.params != null && !candidateSignature.isApiDocBC)
            throw new YFCException("Input Document is not of  the correct type");
        // The first parameter of a BC candidate is an ApiDocumentBC whose non-standard arguments
        // carry the real call arguments.
        ApiDocumentBC bcDoc = (ApiDocumentBC) candidateSignature.params[0];
        cat.assertLog(null != bcDoc , "Backward compatible document cannot be null here");
        cat.assertLog(null !=  bcDoc.getNonStandardArguments() , "Backward compatible doc should contain non-standard argumetns");
        // With no non-standard arguments there is nothing to build a signature from, so resolution
        // stops with a YFCException.
        if(null == bcDoc.getNonStandardArguments()){
            cat.fatal(G11N.getString("resources/afc","Unable to find the right method to invoke"));
            throw new YFCException("Unable to find the right method");
        }
        // uses reflection to get a signature based on the contents of the array of parameters
        Object[]  args = bcDoc.getNonStandardArguments();
        try{
            // One slot more than the arguments for the leading environment, e.g. args [aString,
            // anInteger] give {YFSEnvironment, String, Integer}. Each argument must be non-null,
            // since its getClass() is called.
            nonStandardSignature = (Class[]) Array.newInstance(Class.class, args.length + 1);
            nonStandardSignature[0] = YFSEnvironment.class;
            cat.debug("Nonstandatd type [0] = " + YFSEnvironment.class.getName());
            for(int i = 0 ; i < args.length ; i++) {
                nonStandardSignature[i + 1] = args[i].getClass();
                cat.debug("Nonstandard type [" + (i + 1) + "]= " + args[i].getClass().getName());
            }
        // The first public method with the resolved name whose parameters match wins; unlike
        // resolveMethod, a same-name method that does not match is never chosen.
        Method[] methods = api.getMethods();
        for(int j = 0 ; j < methods.length ; j++){
            Method m = methods[j];
            if(m.getName().equals(apiName)){
                cat.debug("Found a matching method. will try to match params");
                if(matchParams(m, nonStandardSignature)){
                    resolvedMethod = m;
                    break;
                }
            }
        }
        // No match among the public methods is reported as a YFCException wrapping
        // NoSuchMethodException.
        if(null == resolvedMethod)
            throw new YFCException(new NoSuchMethodException(apiName));
        // Arguments are laid out in the same order as nonStandardSignature: environment, then each
        // non-standard argument.
        resolvedSignature = new Object[(args.length + 1)];
        resolvedSignature[0] = candidateSignature.env;
        for(int k =  1 ; k  <= args.length ; k++)
            resolvedSignature[k] = args[k - 1];
        }catch(NegativeArraySizeException e){
           cat.fatal(G11N.getString("resources/afc","Negative Array Exception for some reason") , e);
           throw new YFCException(e);
        }
    }

   // returns the first method of that name whose parameters match, otherwise the last method of that name
   private Method resolveMethod(String apiName, Object[] params) throws NoSuchMethodException {
        // The environment slot comes first; a null argument is recorded as a null class, which
        // matchParams accepts for any non-primitive parameter. E.g. params [doc, null] give
        // {YFSEnvironment, doc's class, null}.
        Class[] paramClass = new Class[params.length + 1];
        paramClass[0] = YFSEnvironment.class;
        for (int i = 0; i < params.length; i++) {
            paramClass[i + 1] = params[i] == null ? null : params[i].getClass();
        }
        // guess holds the latest same-name method seen; the break keeps the first one that
        // matches, otherwise the loop ends on the last same-name method.
        Method guess = null;
        for(Method m : api.getMethods()) {
            if (apiName.equals(m.getName())) {
                guess = m;
                if(matchParams(m, paramClass)) {
                    break;
                }
            }
        }
        // Thrown only when no public method has the name at all; resolveSignature catches it and
        // tries the Document-only signature.
        if (guess == null) {
            throw new NoSuchMethodException(apiName);
        } else {
            return guess;
        }
   }


    /**
     * Null until resolveSignature has found a method.
     */
    public Method getResolvedMethod(){
        return resolvedMethod;
    }

    public String getResolvedMethodName(){
        cat.assertLog(null != apiName , "apiName cannot be null");
        return apiName;
    }


    /**
     * The array built by resolveSignature: environment first, except after the Document-only
     * fallback where it is the caller's params.
     */
    public Object[] getResolvedSignature(){
        cat.assertLog(null != resolvedSignature , "Signature has not been resolved yet");
        cat.assertLog(resolvedSignature.length > 0 , "Are there apis with zero arguments ?");
        return resolvedSignature;
    }

    /**
     * The class resolved in the constructor, whose public methods are searched.
     */
    public Class getApi(){
        return api;
    }

    /**
     * Counts must be equal, then each declared type must accept the supplied class. E.g. a method
     * (YFSEnvironment, int) against {env class, Integer}: int is not assignable from Integer, so
     * the primitive check decides and returns true.
     */
    private boolean matchParams(Method m , Class[] parameters){
        if(m ==  null){
            cat.debug("No match since method is null");
            return false;
        }
        if(m.getParameterTypes().length != parameters.length){
            cat.debug("Length mismatch. params dont match");
            return false;
        }
        Class[] ca  = m.getParameterTypes();
        for (int i = 0; i < ca.length; i++)
        {
            // A null class stands for a null argument, which fits any non-primitive parameter.
            if (parameters[i] == null) {
                // A null argument cannot be passed to a primitive parameter.
                if (ca[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            if (!ca[i].isAssignableFrom(parameters[i])) {
                    // Primitive parameters accept only their matching wrapper types.
                    if(!ca[i].isPrimitive()){
                        cat.debug("Parameter " + i +ca[i].getName() + "is not assignable with" + parameters[i].getName());
                        return false;
                    }else{
                        cat.debug("Checking for primitive compatibility");
                        if(!getPrimitiveCompatibility(ca[i] , parameters[i])){
                            return false;
                        }
                    }
            }
        }
        cat.debug("Found an exact match returning true");
        //Found an exact match
        return true;
    }

    /**
     * Only boolean, int, long, double and float are paired with their wrappers; any other
     * primitive, such as short or char, falls through every check and returns false.
     */
    private boolean getPrimitiveCompatibility(Class prim , Class rhs){
        if(prim.equals(boolean.class))
            if(rhs.equals(Boolean.class))
                return true;
        if(prim.equals(int.class))
            if(rhs.equals(Integer.class))
                return true;
        if(prim.equals(long.class))
            if(rhs.equals(Long.class))
                return true;
        if(prim.equals(double.class))
            if(rhs.equals(Double.class))
                return true;
        if(prim.equals(float.class))
            if(rhs.equals(Float.class))
                return true;
        cat.debug("Primitive type not compatible with rhs");
        return false;
    }

    /**
     * Adapts the invoked method's result to what the candidate caller expects, using the return
     * type of resolvedMethod, so resolveSignature must have succeeded first.
     */
    public Object resolveReturnType(Object candidateReturnType){
        Class<?> returnClass = resolvedMethod.getReturnType();
        // A void method yields a placeholder result: a BC document holding a single null argument,
        // or a new document with root "ApiSuccess".
        if(returnClass.getName().equals(void.class.getName())){
           cat.assertLog(null == candidateReturnType , "The candidate return type must be null here !");
           if(candidateSignature.isApiDocBC){
               cat.debug("Returning an empty BC Doc here");
               ApiDocumentBC retDoc = new ApiDocumentBC();
               retDoc.setNonStandardArguments(new Object[]{null});
               return retDoc;
           }
           cat.debug("Returning an empty document here");
           return YFCDocument.createDocument("ApiSuccess").getDocument();
        }
        cat.debug(" expected  class type of returned object:" + returnClass.getName());
        if(null != candidateReturnType)
                cat.debug(" class of returned object is : " + candidateReturnType.getClass().getName());
        cat.debug("Checking for assignability");
        // BC candidates always receive the result wrapped as the sole non-standard argument of a
        // fresh ApiDocumentBC.
        if(candidateSignature.isApiDocBC){
            ApiDocumentBC bcReturn = new ApiDocumentBC();
            bcReturn.setNonStandardArguments(new Object[]{candidateReturnType});
            return bcReturn;
        }
        // True when the return type is Document or a supertype such as Object; both branches
        // return the same object, and the cast only checks its type.
        if(returnClass.isAssignableFrom(Document.class)){
            cat.debug("Return type is indeed a document!!");
            return (Document)candidateReturnType;
        }else
            return candidateReturnType;
    }
}
