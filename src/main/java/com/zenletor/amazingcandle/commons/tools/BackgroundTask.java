package com.zenletor.amazingcandle.commons.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zenletor.amazingcandle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Une tâche de fond qui peut etre exectué de manière asynchrone par AsyncTask
 */
public abstract class BackgroundTask<T>
{
  
  /** Stocke le message d'affichage */
  private String message;

  /** Stocke le flag pour decider de l'affichage du popup */
  private boolean showPopup;

  /** Stocke la tache */
  private AsyncTask<Void, String, T> task;

  /** Stocke l'erreur si il y a une */
  private Throwable error;
  
  /** Handler destinataire du message. */
  private List<Handler> handlers = new ArrayList<Handler>();
  
  /**
   * A null message is replaced in start() by the default popup message.
   */
  public BackgroundTask(final String message, final boolean showPopup)
  {
    this.message = message;
    this.showPopup = showPopup;
  }

  public BackgroundTask()
  {
    this(true);
  }

  public BackgroundTask(final String message)
  {
    this(message, true);
  }

  public BackgroundTask(final boolean showPopup)
  {
    this(null, showPopup);
  }

  /**
   * Ajout un handler que notifie à la fin de l'exécution de la tâche de fond
   * par un <code>Message</code> (appel à <code>Handler#dispatchMessage()</code>).
   * @param handler destinataire des messages
   */
  public void addHandler(final Handler handler) {
	  handlers.add(handler);
  }

  /**
   * Task to execute
   */
  protected abstract T execute() throws Throwable;

  /**
   * Appelée avec le résultat non null de la tâche si aucune erreur n'est survenue
   * 
   * @param result
   */
  protected abstract void callback(T result);

  /**
   * Appelée si la tâche a levé une erreur
   * 
   * @param error
   */
  protected void onError(final Throwable error)
  {
    
  }

  public boolean hasError()
  {
    return this.error != null;
  }

  /**
   * Start a background task
   * 
   * @param context
   */
  public void start(final Activity context)
  {
    // Clears the previous run's error so a reused instance does not report an old failure.
    this.error = null;

    if (message == null)
    {
      this.message = context.getString(R.string.popup_default_message);
    }

    // Mode popup pour charger le message
    final ProgressDialog waitDialog = this.showPopup ? ProgressDialog.show(context,
     context.getString(R.string.popup_title), message, true, true,
     new DialogInterface.OnCancelListener()
     {
       // The dialog is cancelable, so back or an outside tap cancels the task with interruption.
       // onCancelled then runs instead of onPostExecute.
       public void onCancel(DialogInterface dialog)
       {
         if (task != null)
         {
           task.cancel(true);
         }
       }
     }) : null;

    // Lancer la tache en background
    this.task = new AsyncTask<Void, String, T>()
    {
      /**
       * {@inheritDoc}
       */
      @Override
      protected T doInBackground(final Void... params)
      {
        T result = null;
        try
        {
          result = BackgroundTask.this.execute();
        }
        catch (Throwable ex)
        {
          // Any Throwable, including Errors, is stored here and the result stays null.
          error = ex;
        }
        return result;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected void onPostExecute(final T result)
      {
    	// An error takes precedence over the result. A null result without an error calls neither
    	// callback.
    	if (hasError()) {
    		onError( error );
    	} else if (result != null) {
    		callback( result );
    	}
        if (waitDialog != null)
        {
          try
          {
            // Dismissing can throw if the activity's window is already gone.
            waitDialog.dismiss();
          }
          catch (Exception ex)
          {
            // Swallow
          }
        }
        
        // Dispatch messages
        for( Handler handler : handlers ) {
        	Message msg = new Message();
        	msg.obj = result;
        	// Handlers are notified in every case, with obj null after an error. dispatchMessage
        	// runs handleMessage synchronously on this UI thread and does not post it.
        	handler.dispatchMessage( msg );
        }
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected void onCancelled()
      {
        // onPostExecute does not run after a cancel, so the popup is dismissed here.
        if (waitDialog != null)
        {
          try
          {
            waitDialog.dismiss();
          }
          catch (Exception ex)
          {
            // Swallow
          }
        }
        BackgroundTask.this.onCancel();
      }
    };
    // AsyncTask.execute must be called from the UI thread.
    this.task.execute();
  }

  public void cancel(final boolean mayInterruptIfRunning)
  {
    // Does nothing if start() was never called.
    if (task != null)
    {
      this.task.cancel(mayInterruptIfRunning);
    }
  }

  /**
   * Appelée lorsque la tâche est annulée
   */
  protected void onCancel()
  {
  }
}
