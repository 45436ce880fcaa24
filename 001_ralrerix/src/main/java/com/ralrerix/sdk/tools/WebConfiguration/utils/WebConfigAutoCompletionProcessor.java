package com.ralrerix.sdk.tools.WebConfiguration.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.contentassist.IContentAssistSubjectControl;
import org.eclipse.jface.contentassist.ISubjectControlContentAssistProcessor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

/**
 * Content assist for plain text fields. Subclasses fill the list with the words to offer; the
 * entries that start with the word in front of the cursor are proposed, ignoring case.
 */
public class WebConfigAutoCompletionProcessor implements ISubjectControlContentAssistProcessor
{
	/**
	 * The words offered; entries are shown through toString().
	 */
	protected List list = new ArrayList();

	public WebConfigAutoCompletionProcessor()
	{
	}

	/**
	 * Proposes every entry that starts with the word before the offset. Choosing one replaces that
	 * word.
	 */
	public ICompletionProposal[] computeCompletionProposals(IContentAssistSubjectControl contentAssistSubjectControl,
			int documentOffset)
	{
		return computeProposals(contentAssistSubjectControl.getDocument(), documentOffset);
	}

	public IContextInformation[] computeContextInformation(IContentAssistSubjectControl contentAssistSubjectControl,
			int documentOffset)
	{
		return null;
	}

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset)
	{
		return computeProposals(viewer.getDocument(), offset);
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset)
	{
		return null;
	}

	public char[] getCompletionProposalAutoActivationCharacters()
	{
		return null;
	}

	public char[] getContextInformationAutoActivationCharacters()
	{
		return null;
	}

	public String getErrorMessage()
	{
		return null;
	}

	public IContextInformationValidator getContextInformationValidator()
	{
		return null;
	}

	private ICompletionProposal[] computeProposals(IDocument document, int offset)
	{
		String prefix;
		try
		{
			// The word runs back from the cursor over letters, digits, '-', '_' and '.'.
			int start = offset;
			while (start > 0 && isWordChar(document.getChar(start - 1)))
			{
				start--;
			}
			prefix = document.get(start, offset - start).toLowerCase();
		}
		catch (BadLocationException e)
		{
			return null;
		}
		ArrayList<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		for (Object entry : list)
		{
			String word = entry.toString();
			if (word.toLowerCase().startsWith(prefix))
			{
				proposals.add(new CompletionProposal(word, offset - prefix.length(), prefix.length(), word.length()));
			}
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	private static boolean isWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.';
	}
}
