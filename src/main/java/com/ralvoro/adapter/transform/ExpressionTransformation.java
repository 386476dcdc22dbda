/*
 * Builds text from a template such as "Name: {name}" by parsing it once into a linked list of
 * nodes: literal runs become constant nodes and each braced name becomes a column node. transform
 * walks that list and concatenates each node's text, with column values read through
 * IdentityTransformation, so a field is tried before a no-argument method. The columnName argument
 * of transform is ignored; the template alone decides the output.
 */
package com.ralvoro.adapter.transform;

import com.ralvoro.adapter.XTransformation;

public class ExpressionTransformation extends XTransformation {
	// ///////////////////////////////////////////
	// //////////// 内部类 //////////////////////
	// //////////////////////////////////////////
	abstract static class ExpressionNode {
		/**
		 * Singly linked; null ends the chain that transform walks.
		 */
		public ExpressionNode next;

		public abstract String asString(Object object);
	}

	static class ColumnExpressionNode extends ExpressionNode {
		private final String mColumnName;

		ColumnExpressionNode(String columnName) {
			mColumnName = columnName;
		}

		@Override
		public String asString(Object object) {
			return IdentityTransformation.getInstance().transform(object, mColumnName);
		}
	}

	static class ConstantExpressionNode extends ExpressionNode {
		private final String mConstant;

		ConstantExpressionNode(String value) {
			mConstant = value;
		}

		@Override
		public String asString(Object object) {
			return mConstant;
		}
	}

	// //////////////////////////////////////////
	// ////////////// 成员变量 /////////////////
	// //////////////////////////////////////////
	private final ExpressionNode mFirstNode;
	private final StringBuilder mBuilder;

	// //////////////////////////////////////////
	// ////////////// 构造方法 /////////////////
	// //////////////////////////////////////////
	public ExpressionTransformation(String statement) {
		// Dummy head with empty text; real nodes hang off its next, so parse needs no special case
		// for the first node and transform never reads the head itself.
		mFirstNode = new ConstantExpressionNode("");
		mBuilder = new StringBuilder();
		parse(statement);
	}

	/**
	 * 分析表达式/函数
	 */
	private void parse(String statement) {
		ExpressionNode current = mFirstNode;
		int count = statement.length();
		int index = 0;

		while (index < count) {
			int last = index;
			char c = statement.charAt(index);

			// Scanning starts on the '{' itself, so the name is the text from last+1 up to the
			// closing '}'; for "a{b}c" this yields constant "a", column "b", constant "c".
			if (c == '{') {
				while (index < count) {
					c = statement.charAt(index);
					if (c == '}') {
						break;
					}
					index++;
				}

				// Reaching the end without '}' throws; for "a{b" the message names "b".
				if (c != '}') {
					throw new IllegalStateException("The transform expression contains a non-closed column name: " + statement.substring(last + 1, index));
				} else {
					current.next = new ColumnExpressionNode(statement.substring(last + 1, index));
				}
			} else {
				while (index < count) {
					c = statement.charAt(index);
					if (c == '{') {
						break;
					}
					index++;
				}

				current.next = new ConstantExpressionNode(statement.substring(last, index));
				if (c == '{') {
					// Steps back so the shared index++ below lands on the '{' and the next pass
					// parses the column.
					index--;
				}
			}

			current = current.next;
			// Moves past the closing '}' of a column, or undoes the step back after a constant
			// run.
			index++;
		}
	}

	public String transform(Object object, String columnName) {
		StringBuilder output = mBuilder;
		// One builder is reused and cleared first on every call, so calls on the same instance
		// must not overlap.
		output.delete(0, output.length());

		ExpressionNode node = mFirstNode;
		while ((node = node.next) != null) {
			output.append(node.asString(object));
		}

		return output.toString();
	}
}
