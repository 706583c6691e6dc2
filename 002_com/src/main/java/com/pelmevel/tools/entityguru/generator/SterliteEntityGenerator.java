/*
 * Entity generator that writes straight into the given output directory and uses Sterlite DBI and
 * implementation generators. Its main picks this class or the plain EntityGenerator and times the
 * run.
 */
package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.Generator;

public class SterliteEntityGenerator extends EntityGenerator {

	public SterliteEntityGenerator() {
		super();
	}

	public SterliteEntityGenerator(Generator gen) {
		super(gen);
	}

	@Override
	protected void setOutputDir(String outDir) {
		_outputDir = outDir;
	}

	@Override
	protected EntityDbiGenerator getEntityDbiGenerator( EntityRepository er, Entity e ) {
		return new SterliteEntityDbiGenerator(er,e);
	}

	@Override
	protected EntityImplGenerator getEntityImplGenerator( EntityRepository er, Entity e ) {
		return new SterliteEntityImplGenerator(er,e);
	}

	public static void main(String[] args) throws Exception {
		long _startTime = 0;
		long _endTime = 0;

		_startTime = System.currentTimeMillis();
		boolean flatten = true;
		// The last "-FlattenPackages" that is followed by a value wins. Without it, flatten stays
		// true and this subclass is used.
		for(int i=0; i<args.length; i++) {
			if( "-FlattenPackages".equals(args[i])  &&  i + 1 < args.length ) {
				flatten = Utils.isTrue(args[i + 1]);
			}
		}

		EntityGenerator eg;
		if( flatten ) {
			eg = new SterliteEntityGenerator();
		} else {
			eg = new EntityGenerator();
		}
		eg.callable(args);
		_endTime = System.currentTimeMillis();
		// Integer division truncates, so a run of 1999 ms prints 1 second.
		System.out.println("[TIMING] - EntityGenerator completed: " + (_endTime-_startTime)/1000 + " seconds.");
	}
}
