/*
 * In-memory fuzzy word lookup built on a static YFSEntityHolder that every caller shares. addWord
 * lower-cases a word and indexes it under EXACT by itself, and under SIMILAR by itself and by each
 * of its subsequences, from the shredThreshold length up to one letter shorter than the word.
 * findWord tries an EXACT match first. If that fails, it shreds the input the same way and selects
 * every word that shares any SIMILAR value with it through an OR expression. It prints the elapsed
 * time and the matches.
 */
package com.ibm.afc.collections;

import com.pelmevel.yfc.util.YFCKeyedObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Dictionary
{
	private static YFSEntityHolder<Word> pDictionary = new YFSEntityHolder<Word>();
	private static YFSEntityHolder<Word> dt2wDictionary = new YFSEntityHolder<Word>();
	private static YFSEntityHolder<Word> dt3wDictionary = new YFSEntityHolder<Word>();
	private static YFSEntityHolder<Word> dt4wDictionary = new YFSEntityHolder<Word>();
	private static YFSEntityHolder<Word> dtXwDictionary = new YFSEntityHolder<Word>();
	
	private static final String EXACT = "EXACT";
	private static final String SIMILAR = "SIMILAR";
	
	public static void addWord(String word)
	{
		// Lower-casing both stored words and queries makes matching case-insensitive.
		word = word.toLowerCase();
		Word wd = new Word(word);
		pDictionary.put(wd, EXACT, word);
		// One Word carries many SIMILAR values; the holder keeps each in a set under the same key,
		// so repeated variants collapse.
		pDictionary.put(wd, SIMILAR, word);
		List<String> variants = shred(word);
		for (String variant : variants)
		{
			pDictionary.put(wd, SIMILAR, variant);
		}
	}
	
	public static List<String> findWord(String input)
	{
		long t1 = System.currentTimeMillis();
		input = input.toLowerCase();
		// An exact hit skips the costlier expression query.
		List<Word> words = pDictionary.selectWithKey(EXACT, input);
		if (words.isEmpty())
		{
			List<String> variants = shred(input);
			// Adding the whole input lets it match longer stored words: "advan" is a 5-letter
			// subsequence of "advance", whose threshold is 5. It also means the list passed to
			// query is never empty.
			variants.add(input);
			String query = query(variants);
			words = pDictionary.select(query);
		}
		List<String> results = new ArrayList<String>();
		for (Word word : words)
		{
			results.add(word.getKey().toString());
		}
		
		System.out.println("\nMatching words for '" + input + "':(" + (System.currentTimeMillis() - t1) + " ms)");
		for (String word : results)
		{
			System.out.println(word);
		}
		return results;
	}
	
	/**
	 * Builds an OR expression over the SIMILAR variable, grouping terms in parentheses of at most
	 * 100. Three variants give ('SIMILAR'='x'|'SIMILAR'='y'|'SIMILAR'='z'); 101 variants give
	 * (first 100)|('SIMILAR'='last').
	 */
	private static String query(List<String> variants)
	{
		StringBuilder query = new StringBuilder();
		query.append("(");
		int limit = 100;
		int counter = 0;
		Iterator<String> iterator = variants.iterator();
		while(iterator.hasNext())
		{
			String variant = iterator.next();
			// Each value goes through YFSExpressionParser.formatString before it is wrapped in
			// quotes, as Table does for its values.
			variant = YFSExpressionParser.formatString(variant);
			query.append("'").append(SIMILAR).append("'=").append("'").append(variant).append("'");
			counter++;
			// Every 100th term closes its group, and if more terms follow, "|(" opens the next
			// group.
			if (counter%limit == 0)
			{
				query.append(")");
				if(iterator.hasNext())
				{
					query.append("|").append("(");
				}
			}
			else
			{
				if (!iterator.hasNext())
				{
					query.append(")");
					continue;
				}
				
				if(iterator.hasNext())
				{
					query.append("|");
				}
			}
		}
		return query.toString();
	}
	
	/**
	 * For "advent" (length 6) the threshold is 4, so i runs over 4 and 5. That collects C(6,4)=15
	 * four-letter and C(6,5)=6 five-letter subsequences. The full word is never included, and
	 * words of length 2 or less yield no variants.
	 */
	private static List<String> shred(String word)
	{
		List<String> variants = new ArrayList<String>();
		int wl = word.length();
		int mwl = shredThreshold(word.length());
		for (int i=mwl; i < wl ; i++)
		{
			variants.addAll(getVariants(word, i));
		}
		
		return variants;
	}
	
	/**
	 * Enumerates every ordered choice of variantLength positions in lexicographic order. For
	 * "abcd" with length 3, the states 012, 013, 023 and 123 give abc, abd, acd and bcd. Repeated
	 * letters can produce the same string twice.
	 */
	private static List<String> getVariants(String word, int variantLength)
	{
		List<String> variants = new ArrayList<String>();
		int wl = word.length();
		
		int[] currentState = new int[variantLength];
		int[] finalState = new int[variantLength];
		for (int i = 0; i< variantLength; i++)
		{
			currentState[i] = i;
			// Index i can go no higher than wl - variantLength + i, because every later position
			// still needs a letter after it.
			finalState[i] = wl - variantLength + i;
		}
		
		boolean done = false;
		do
		{
			StringBuilder variant = new StringBuilder();
			for(int i = 0; i < currentState.length; i++)
			{
				variant.append(word.charAt(currentState[i]));
			}
			variants.add(variant.toString());
			
			done = cycle(currentState, finalState);
		}
		while(!done);
		
		return variants;
	}
	
	/**
	 * Advances currentState to the next combination. It bumps the rightmost index that is still
	 * below its limit and resets each later index to one past its left neighbour, so [0,1,3] with
	 * limits [1,2,3] becomes [0,2,3].
	 */
	private static boolean cycle(int[] currentState, int[] finalState)
	{
		boolean done = false;
		for (int i = currentState.length - 1; i >= 0; i--) {
			if(currentState[i] < finalState[i]) {
				// increment the current one
				currentState[i] = currentState[i] + 1;
				if (i < currentState.length - 1) {
					// reset all the next ones
					for (int j = i + 1; j < currentState.length; j++) {
						currentState[j] = currentState[j - 1] + 1;
					}
				}
				break;
			} else {
				// already at its limit;
				if (i == 0) {
					done = true;
				}
			}
		}
		return done;
	}
	
	/**
	 * This function returns the length of the smallest shred to be made for a word of a given length.
	 * If this length is equal to the word length itself then shredding should not be done as this change will
	 * result in a very general match
	 * @param wordLength
	 * @return minimum shred length for the word
	 */
	private static int shredThreshold(int wordLength)
	{
		if (wordLength <= 2)
		{
			return wordLength;
		}
		else if (wordLength <=4)
		{
			return wordLength -1;
		}
		else if (wordLength <=7)
		{
			// For example, a 6-letter word gets a threshold of 4, so its shreds are 4 and 5
			// letters long.
			return wordLength -2;
		}
		else if (wordLength <=11)
		{
			return wordLength -3;
		}
		else if (wordLength <=16)
		{
			return wordLength -4;
		}
		else
		{
			return wordLength -5;
		}
	}
	/**
	 * The key is the lower-cased word, which becomes the primary key in the holder. value sums
	 * position times char code, so the first character adds 0: for "ab" it is 0*97 + 1*98 = 98.
	 */
	static private class Word implements YFCKeyedObject
	{
		String key;
		int value;
		Word (String word)
		{
			this.key = word;
			int wl = word.length();
			for (int i = wl - 1; i >= 0; i--)
			{
				char c = word.charAt(i);
				value += i*c;
			}
		}
		
		@Override
		public Object getKey() {
			return key;
		}
		
		int getValue()
		{
			return value;
		}
	}
	
	/**
	 * Orders words by how close their value is to the input's value, nearest first; ties compare
	 * equal.
	 */
	static private class WordRanker implements Comparator<Word>
	{
		Word input;
		WordRanker(String input)
		{
			this.input = new Word(input);
		}

		@Override
		public int compare(Word o1, Word o2) {
			int r1 = Math.abs(input.getValue() - o1.getValue());
			int r2 = Math.abs(input.getValue() - o2.getValue());
			if (r1 < r2)
			{
				return -1;
			}
			else if (r1 > r2)
			{
				return 1;
			}
			else
			{
				return 0;
			}
		}
		
	}

	/**
	 * Demo that loads sample words and then starts one thread that runs a batch of misspelled
	 * lookups.
	 */
	public static void main (String args[]) throws Exception
	{
		Dictionary.addWord("Velora");
		Dictionary.addWord("amazon");
		Dictionary.addWord("Knowledge");
		Dictionary.addWord("acknowledge");
		Dictionary.addWord("affect");
		Dictionary.addWord("effect");
			Dictionary.addWord("government");
			Dictionary.addWord("Tobrant");
			Dictionary.addWord("Tobranth");
			Dictionary.addWord("kelvarimosaravan");
			Dictionary.addWord("Dorvek");
			Dictionary.addWord("Pelistoravan");
			Dictionary.addWord("brovika");
			Dictionary.addWord("Quorvadelli");
			Dictionary.addWord("adventure");
			Dictionary.addWord("advance");
			Dictionary.addWord("advantage");
			Dictionary.addWord("advent");
			Dictionary.addWord("tavoria");
			Dictionary.addWord("virtualization");
			Dictionary.addWord("car\uff41cter");
			Dictionary.addWord("rostivar");
			Dictionary.addWord("falbrini");	
			
		for (int i = 0; i < 1; i++)
		{
			new Thread(new SpellFinder()).start();
		}
	}
	
	/**
	 * Each findWord call here prints its own timing and matches.
	 */
	static private class SpellFinder implements Runnable
	{

		@Override
		public void run() {
			for (int i = 0; i < 1; i++)
			{
				Dictionary.findWord("T!&braant");
				Dictionary.findWord("oven)ment");
				Dictionary.findWord("gvrn'men");
				Dictionary.findWord("affact");
				Dictionary.findWord("nolege");
				Dictionary.findWord("aknolege");
				Dictionary.findWord("amaaaazon");
				Dictionary.findWord("peliistaravan");
				Dictionary.findWord("brovia");
				Dictionary.findWord("quorvdili");
				Dictionary.findWord("advant");
				Dictionary.findWord("advent");
				Dictionary.findWord("kelvaimosara");
				Dictionary.findWord("variazalization");
				Dictionary.findWord("car\uff41ter");
				Dictionary.findWord("rostever");
				Dictionary.findWord("veloa");
				Dictionary.findWord("falbini");
			}
			
		}
		
	}
}
